/*
 * Decides whether a compiled class file carries unresolved compilation problems by parsing it with
 * BCEL and walking every node through a CheckVisitor.
 */
package zalvolor.diload.check;

import com.sun.org.apache.bcel.internal.classfile.ClassFormatException;
import com.sun.org.apache.bcel.internal.classfile.ClassParser;
import com.sun.org.apache.bcel.internal.classfile.DescendingVisitor;
import com.sun.org.apache.bcel.internal.classfile.JavaClass;

import zalvolor.diload.Checker;

import java.io.IOException;
import java.util.List;

public class CodeChecker implements Checker {

	/**
	 * Always answers false, whatever the file name.
	 */
	public boolean isCheck(String fileName) {

		return false;
	}

	/**
	 * Returns true when a match is found, after printing each matched text to standard error, and
	 * also when the file cannot be read or parsed.
	 */
	public static boolean isError(String fileName) {

		ClassParser cp = null;
		try {
			cp = new ClassParser(fileName);
			JavaClass jc = cp.parse();
			CheckVisitor cv = new CheckVisitor();
			DescendingVisitor dv = new DescendingVisitor(jc, cv);
			jc.accept(dv);
			
			if(cv.isError()) {
				List<String> list = cv.getErrorMessageList();
				System.err.println("compilation error!");
				for(int i=0; i<list.size(); i++) {
					System.err.println(list.get(i));
				}
			}
			
			return cv.isError();
		}
		catch (ClassFormatException e) {
			e.printStackTrace();
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return true;
		}


	}

}
