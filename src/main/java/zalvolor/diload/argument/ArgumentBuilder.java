/*
 * Turns a semicolon-separated option string into an Argument. build walks the tokens from
 * ArgumentTokenizer, logs and skips tokens with no known key prefix, and sends each recognised
 * token to a create method chosen by its prefix. Path options lose the key and the character after
 * it, get a trailing File.separator, and must pass DILoadUtils.isURLFromFileOrURLName. Include and
 * exclude values are split on commas outside braces. Every failure is thrown as
 * InvailedArgumentException and ends the whole build.
 */
package zalvolor.diload.argument;

import zalvolor.diload.ArgAttribute;
import zalvolor.diload.Tokenizer;
import zalvolor.diload.exception.InvailedArgumentException;
import zalvolor.diload.utils.DILoadUtils;

import java.io.File;
import java.util.logging.Logger;

public class ArgumentBuilder {
	/**
	 * for loggin event.
	 */
	private static Logger logger = DILoadUtils.createLogger(ArgumentBuilder.class);

	/**
	 * the path separator.
	 */
	private static final String PATHSEP = File.separator;
	
	/**
	 * the left braces.
	 */
	private static final char L_BRACES = '{';
	
	/**
	 * the right braces.
	 */
	private static final char R_BRACES = '}';

	/**
	 * the pattern delimiter.
	 */
	private static final char DELI = ',';
	
	
	/**
	 * The result is stored under the bare key constant, so for example 'src=java;src=test' keeps
	 * only the ArgSrc for 'test' plus the separator.
	 */
	public static Argument build(String arg){
		Tokenizer t = new ArgumentTokenizer(arg);
		Argument argument = new Argument();
		while(t.hasToken()){
			String token = t.getToken();
			// A single-character token is rejected outright rather than skipped, so the whole
			// build fails on it.
			if(token == null || "".equals(token)  || token.length() <= 1){
				throw new InvailedArgumentException("InvaildeArgument:="+token);
			}
			// An unknown token is printed to standard output and logged before it is dropped, so
			// it never aborts the build.
			if(!isReservedWord(token)){
				System.out.println("Ignore the Argument token:=" + token);
				logger.info("Ignore the Argument token:=" + token);
				continue;
			}
			// None of the key prefixes starts another one, so the order of these branches does not
			// change which branch matches.
			if(token.startsWith(ArgumentKey.BIN)){
				// bind bin path
				ArgAttribute argattribute = createBinArg(token);
				argument.addArgAttribute(ArgumentKey.BIN, argattribute);
			}else if(token.startsWith(ArgumentKey.SRC)){
				// bind src path
				ArgAttribute argattribute = createSrcArg(token);
				argument.addArgAttribute(ArgumentKey.SRC, argattribute);
			}else if(token.startsWith(ArgumentKey.LIB)){
				// bind lib path
				ArgAttribute argattribute = createLibArg(token);
				argument.addArgAttribute(ArgumentKey.LIB, argattribute);
			}else if(token.startsWith(ArgumentKey.CONTAINER_LIB)){
				// bind container lib path
				ArgAttribute argattribute = createContainerLibArg(token);
				argument.addArgAttribute(ArgumentKey.CONTAINER_LIB, argattribute);
			}else if(token.startsWith(ArgumentKey.INCLUDE)){
				// bind include pattarn
				ArgAttribute argattribute = createIncludeArg(token);
				argument.addArgAttribute(ArgumentKey.INCLUDE, argattribute);
			}else if(token.startsWith(ArgumentKey.EXCLUDE)){
				// bind exclude pattarn
				ArgAttribute argattribute = createExcludeArg(token);
				argument.addArgAttribute(ArgumentKey.EXCLUDE, argattribute);
			}
		}
		return argument;
	}

	/**
	 * This must list the same six prefixes that build branches on. A key missing here is logged
	 * and skipped, and a key present here but missing from build passes through with no effect.
	 */
	private static boolean isReservedWord(String token) {
		if(token.startsWith(ArgumentKey.BIN)){
			return true;
		}
		if(token.startsWith(ArgumentKey.SRC)){
			return true;
		}
		if(token.startsWith(ArgumentKey.LIB)){
			return true;
		}
		if(token.startsWith(ArgumentKey.INCLUDE)){
			return true;
		}
		if(token.startsWith(ArgumentKey.EXCLUDE)){
			return true;
		}
		if(token.startsWith(ArgumentKey.CONTAINER_LIB)){
			return true;
		}
		return false;
	}

	/**
	 * set the bin dirs.<br>
	 * bin{path}
	 * @param token
	 */
	private static ArgAttribute createBinArg(String token) {
		String path = token;
		// The token needs at least one character beyond the key and the character after it. For
		// example, 'bin=' (length 4) is rejected, while 'bin=a' passes.
		if(token.length() <= ArgumentKey.BIN.length() + 1){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.BIN+"]:=" + token);
		}
		// Drops the key and the single character right after it, whatever that character is, so
		// 'bin=out' yields 'out'.
		path = path.substring(ArgumentKey.BIN.length() + 1);
		// The separator is appended before validation, so the check sees 'out' plus
		// File.separator, not the raw value.
		path = combinePath(path);
		if(!DILoadUtils.isURLFromFileOrURLName(path)){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.BIN+"]:=" + token);
		}
		ArgBin argbin = new ArgBin();
		argbin.setArg(path);
		return argbin;
	}
	
	/**
	 * set the src dirs.<br>
	 * src{path}
	 * @param token
	 */
	private static ArgAttribute createSrcArg(String token) {
		String path = token;
		if(token.length() <= ArgumentKey.SRC.length() + 1){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.SRC+"]:=" + token);
		}
		path = path.substring(ArgumentKey.SRC.length() + 1);
		path = combinePath(path);
		if(!DILoadUtils.isURLFromFileOrURLName(path)){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.SRC+"]:=" + token);
		}
		ArgSrc argSrc = new ArgSrc();
		argSrc.setArg(path);
		return argSrc;
	}
	
	/**
	 * set the lib dirs.<br>
	 * lib{path}
	 * @param token
	 */
	private static ArgAttribute createLibArg(String token) {
		String path = token;
		if(token.length() <= ArgumentKey.LIB.length() + 1){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.LIB+"]:=" + token);
		}
		path = path.substring(ArgumentKey.LIB.length() + 1);
		path = combinePath(path);
		if(!DILoadUtils.isURLFromFileOrURLName(path)){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.LIB+"]:=" + token);
		}
		ArgLib arglib = new ArgLib();
		arglib.setArg(path);
		return arglib;
	}
	
	/**
	 * Follows the same steps as createLibArg; the longer container.lib prefix sets both the
	 * minimum length and the cut point.
	 */
	private static ArgAttribute createContainerLibArg(String token) {
		String path = token;
		if(token.length() <= ArgumentKey.CONTAINER_LIB.length() + 1){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.CONTAINER_LIB+"]:=" + token);
		}
		path = path.substring(ArgumentKey.CONTAINER_LIB.length() + 1);
		path = combinePath(path);
		if(!DILoadUtils.isURLFromFileOrURLName(path)){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.CONTAINER_LIB+"]:=" + token);
		}
		ArgLib arglib = new ArgLib();
		arglib.setArg(path);
		return arglib;
	}

	/**
	 * split the include patterns by the delimiter,
	 * ignoring delimiters inside braces.
	 * @param token
	 * @return the include patterns
	 */
	private static ArgAttribute createIncludeArg(String token) {
		String path = token;
		if(token.length() <= ArgumentKey.INCLUDE.length() + 1){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.INCLUDE+"]:=" + token);
		}
		path = path.substring(ArgumentKey.INCLUDE.length() + 1);
		// Splits on commas, with braces shielding the commas inside them. For example, the value
		// 'a,b{c,d}' yields 'a' and 'b{c,d}', with the braces kept in the pattern.
		char[] c = path.toCharArray();
		StringBuilder sb = new StringBuilder();
		// This is a flag, not a depth count, so the first closing brace ends the shielding even
		// inside nested braces.
		boolean flg = false;
		ArgInclude in = new ArgInclude();
		for(int i = 0; i < c.length; i++){
			if(L_BRACES == c[i]){
				flg = true;
			}else if (R_BRACES == c[i]){
				flg = false;
			}
			if(!flg && c[i] == DELI){
				in.addArg(sb.toString());
				sb.delete(0, sb.length());
			}else{
				sb.append(c[i]);
				// The last piece is added only when the final character is not a splitting comma.
				// So 'a,' gives just 'a', while ',a' and 'a,,b' add empty strings.
				if(i == c.length - 1){
					in.addArg(sb.toString());
				}
			}
		}
		return in;
	}
	
	/**
	 * Uses the same splitting as createIncludeArg, collecting into an ArgExclude instead.
	 */
	private static ArgAttribute createExcludeArg(String token) {
		String path = token;
		if(token.length() <= ArgumentKey.EXCLUDE.length() + 1){
			throw new InvailedArgumentException("InvaildeArgument ["+ArgumentKey.EXCLUDE+"]:=" + token);
		}
		path = path.substring(ArgumentKey.EXCLUDE.length() + 1);
		char[] c = path.toCharArray();
		StringBuilder sb = new StringBuilder();
		boolean flg = false;
		ArgExclude ex = new ArgExclude();
		for(int i = 0; i < c.length; i++){
			if(L_BRACES == c[i]){
				flg = true;
			}else if (R_BRACES == c[i]){
				flg = false;
			}
			if(!flg && c[i] == DELI){
				ex.addArg(sb.toString());
				sb.delete(0, sb.length());
			}else{
				sb.append(c[i]);
				if(i == c.length - 1){
					ex.addArg(sb.toString());
				}
			}
		}
		return ex;
	}

	/**
	 * Adds File.separator once when it is absent, so 'out' becomes 'out/' on Unix-like systems,
	 * and a value already ending in it is unchanged.
	 */
	private static String combinePath(String path) {
		if(!path.endsWith(PATHSEP)){
			path += PATHSEP;
		}
		return path;
	}
	
}
