/*
 * Splits an option string on semicolons for ArgumentBuilder after stripping one leading '='. The
 * constructor and setArgument each rebuild the StringTokenizer. hasToken must be checked before
 * getToken, which throws once the tokens run out.
 */
package zalvolor.diload.argument;

import zalvolor.diload.Tokenizer;

import java.util.StringTokenizer;

public class ArgumentTokenizer implements Tokenizer {

	private static final String DELIMITER = ";";

	private StringTokenizer tokens;
	
	private String argument;
	
	private ArgumentTokenizer(){
		
	}
	
	public ArgumentTokenizer(String args){
		this.argument = args;
		argument = cuttheArgumentHeader(argument);
		execute();
	}

	public String getToken() {
		return tokens.nextToken();
	}
	
	public void setArgument(String args){
		this.argument = args;
		argument = cuttheArgumentHeader(argument);
		execute();
	}

	private void execute() {
		tokens = new StringTokenizer(argument, DELIMITER);
	}

	public boolean hasToken() {
		return tokens.hasMoreTokens();
	}

	/**
	 * Null, empty and one-character input throw. For example, '=bin=out;;src=x' becomes
	 * 'bin=out;;src=x', and StringTokenizer then skips the empty piece between the two semicolons.
	 */
	private String cuttheArgumentHeader(String argument) {
		if (argument != null && !"".equals(argument) && argument.length() > 1) {
			if (argument.startsWith("=")) {
				return argument.substring(1);
			} else {
				return argument;
			}
		}  
		throw new zalvolor.diload.exception.IllegalArgumentException("IllegalArgument:=" + argument);
	}
}
