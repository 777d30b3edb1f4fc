/*
 * Collects include patterns in insertion order. ArgumentBuilder appends each split pattern through
 * addArg, and both getAttribute forms return this same list field and ignore any key.
 */
package zalvolor.diload.argument;

import zalvolor.diload.ArgAttribute;

import java.util.ArrayList;
import java.util.List;

public class ArgInclude implements ArgAttribute {
	private List<String> arg = new ArrayList<String>();
	
	@Override
	public Object getAttribute(String key) {
		return arg;
	}

	@Override
	public Object getAttribute() {
		return arg;
	}

	@Override
	public Class<?> getType() {
		return List.class;
	}

	public void addArg(String arg){
		this.arg.add(arg);
	}
	
	
	public int getArgCount(){
		if(arg == null){
			arg = new ArrayList<String>();
		}
		return arg.size();
	}
	
	/**
	 * The index must be below getArgCount, or List.get throws IndexOutOfBoundsException.
	 */
	public String getArg(int index){
		if(arg == null){
			arg = new ArrayList<String>();
		}
		return arg.get(index);
	}

}
