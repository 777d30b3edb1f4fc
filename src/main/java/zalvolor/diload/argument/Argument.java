/*
 * Result container of ArgumentBuilder.build, mapping each ArgumentKey constant to the ArgAttribute
 * parsed for it. Each keyed method first recreates an empty HashMap if setArgattribute left the
 * field null, so a later lookup returns false or null rather than failing.
 */
package zalvolor.diload.argument;

import zalvolor.diload.ArgAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Argument {
	private List<String> args = new ArrayList<String>();
	private Map<String, ArgAttribute> argattribute = new HashMap<String, ArgAttribute>();

	public List<String> getArgs() {
		return args;
	}

	public void setArgs(List<String> args) {
		this.args = args;
	}

	public Map<String, ArgAttribute> getArgattribute() {
		return argattribute;
	}

	public void setArgattribute(Map<String, ArgAttribute> argattribute) {
		this.argattribute = argattribute;
	}

	/**
	 * Putting a key that is already present replaces the earlier attribute, so an option repeated
	 * in the input keeps only its last value.
	 */
	public void addArgAttribute(String key, ArgAttribute arg){
		if(argattribute == null){
			argattribute = new HashMap<String, ArgAttribute>();
		}
		argattribute.put(key, arg);
	}
	
	public boolean isArgAttribute(String key){
		if(argattribute == null){
			argattribute = new HashMap<String, ArgAttribute>();
		}
		return argattribute.containsKey(key);
	}
	
	public void removeArgAttribute(String key){
		if(argattribute == null){
			argattribute = new HashMap<String, ArgAttribute>();
		}
		argattribute.remove(key);
	}
	
	public ArgAttribute getArgAttribute(String key){
		if(argattribute == null){
			argattribute = new HashMap<String, ArgAttribute>();
		}
		return argattribute.get(key);
	}
}
