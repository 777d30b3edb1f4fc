/*
 * Scans a parsed class file's structure for text that marks an unresolved compilation problem.
 * Each visit method hands its node to check, which tests the node's string form against the
 * pattern; CodeChecker drives the walk with a DescendingVisitor so each node of the class is
 * offered. Matches build up in three pieces of state, a sticky error flag, a count and the matched
 * strings, read through the getters after the walk. Nothing resets that state, so reusing an
 * instance keeps adding to earlier results.
 */
package zalvolor.diload.check;

import com.sun.org.apache.bcel.internal.classfile.Code;
import com.sun.org.apache.bcel.internal.classfile.CodeException;
import com.sun.org.apache.bcel.internal.classfile.ConstantClass;
import com.sun.org.apache.bcel.internal.classfile.ConstantDouble;
import com.sun.org.apache.bcel.internal.classfile.ConstantFieldref;
import com.sun.org.apache.bcel.internal.classfile.ConstantFloat;
import com.sun.org.apache.bcel.internal.classfile.ConstantInteger;
import com.sun.org.apache.bcel.internal.classfile.ConstantInterfaceMethodref;
import com.sun.org.apache.bcel.internal.classfile.ConstantLong;
import com.sun.org.apache.bcel.internal.classfile.ConstantMethodref;
import com.sun.org.apache.bcel.internal.classfile.ConstantNameAndType;
import com.sun.org.apache.bcel.internal.classfile.ConstantPool;
import com.sun.org.apache.bcel.internal.classfile.ConstantString;
import com.sun.org.apache.bcel.internal.classfile.ConstantUtf8;
import com.sun.org.apache.bcel.internal.classfile.ConstantValue;
import com.sun.org.apache.bcel.internal.classfile.ExceptionTable;
import com.sun.org.apache.bcel.internal.classfile.Field;
import com.sun.org.apache.bcel.internal.classfile.InnerClass;
import com.sun.org.apache.bcel.internal.classfile.InnerClasses;
import com.sun.org.apache.bcel.internal.classfile.JavaClass;
import com.sun.org.apache.bcel.internal.classfile.LineNumber;
import com.sun.org.apache.bcel.internal.classfile.LineNumberTable;
import com.sun.org.apache.bcel.internal.classfile.LocalVariable;
import com.sun.org.apache.bcel.internal.classfile.LocalVariableTable;
import com.sun.org.apache.bcel.internal.classfile.Method;
import com.sun.org.apache.bcel.internal.classfile.Signature;
import com.sun.org.apache.bcel.internal.classfile.SourceFile;
import com.sun.org.apache.bcel.internal.classfile.StackMap;
import com.sun.org.apache.bcel.internal.classfile.StackMapEntry;
import com.sun.org.apache.bcel.internal.classfile.Synthetic;
import com.sun.org.apache.bcel.internal.classfile.Unknown;
import com.sun.org.apache.bcel.internal.classfile.Visitor;
import com.sun.org.apache.bcel.internal.classfile.Annotations;
import com.sun.org.apache.bcel.internal.classfile.AnnotationDefault;
import com.sun.org.apache.bcel.internal.classfile.AnnotationEntry;
import com.sun.org.apache.bcel.internal.classfile.BootstrapMethods;
import com.sun.org.apache.bcel.internal.classfile.ConstantInvokeDynamic;
import com.sun.org.apache.bcel.internal.classfile.ConstantMethodHandle;
import com.sun.org.apache.bcel.internal.classfile.ConstantMethodType;
import com.sun.org.apache.bcel.internal.classfile.ConstantModule;
import com.sun.org.apache.bcel.internal.classfile.ConstantPackage;
import com.sun.org.apache.bcel.internal.classfile.EnclosingMethod;
import com.sun.org.apache.bcel.internal.classfile.LocalVariableTypeTable;
import com.sun.org.apache.bcel.internal.classfile.MethodParameters;
import com.sun.org.apache.bcel.internal.classfile.ParameterAnnotations;
import com.sun.org.apache.bcel.internal.classfile.ParameterAnnotationEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckVisitor implements Visitor {

	/**
	 * The default pattern accepts either of two phrasings of the unresolved-compilation message;
	 * the leading and trailing .* are needed because matches() must cover the node's whole string
	 * form.
	 */
	private Pattern pattern = Pattern
			.compile(".*コンパイル問題が未解決です.*|.*Unresolved compilation problem.*");

	/**
	 * Becomes true on the first match and never goes back to false.
	 */
	private boolean error = false;

	/**
	 * Counts every matching node, so the same message carried by two nodes counts twice.
	 */
	private int errorCount = 0;

	/**
	 * Holds the full string form of each matching node, in the order the nodes were visited.
	 */
	private List<String> errorMessageList = new ArrayList<String>();


	/**
	 * Null nodes are ignored. For example, a node whose toString is "x Unresolved compilation
	 * problem y" matches, so errorCount goes from 0 to 1, error becomes true and that text is
	 * appended to the list; a node without the phrase changes nothing.
	 */
	private void check(Object obj) {

		if (obj != null) {
			String src = obj.toString();
			Matcher matcher = pattern.matcher(src);
			if (matcher.matches()) {
				errorCount++;
				error = true;
				errorMessageList.add(src);
			}
		}

	}

	/**
	 * Every visit method below does only this, so all node kinds are tested the same way through
	 * their toString output.
	 */
	public void visitCode(Code obj) {
		this.check(obj);
	}

	public void visitCodeException(CodeException obj) {
		this.check(obj);
	}

	public void visitConstantClass(ConstantClass obj) {
		this.check(obj);
	}

	public void visitConstantDouble(ConstantDouble obj) {
		this.check(obj);
	}

	public void visitConstantFieldref(ConstantFieldref obj) {
		this.check(obj);
	}

	public void visitConstantFloat(ConstantFloat obj) {
		this.check(obj);
	}

	public void visitConstantInteger(ConstantInteger obj) {
		this.check(obj);
	}

	public void visitConstantInterfaceMethodref(ConstantInterfaceMethodref obj) {
		this.check(obj);
	}

	public void visitConstantLong(ConstantLong obj) {
		this.check(obj);
	}

	public void visitConstantMethodref(ConstantMethodref obj) {
		this.check(obj);
	}

	public void visitConstantNameAndType(ConstantNameAndType obj) {
		this.check(obj);
	}

	public void visitConstantPool(ConstantPool obj) {
		this.check(obj);
	}

	public void visitConstantString(ConstantString obj) {
		this.check(obj);
	}

	/**
	 * Utf8 constants hold the class's text, including string literals, so a message stored as a
	 * literal is tested here.
	 */
	public void visitConstantUtf8(ConstantUtf8 obj) {
		this.check(obj);
	}

	public void visitConstantValue(ConstantValue obj) {
		this.check(obj);
	}

	/**
	 * Named in full to avoid a clash with java.lang.Deprecated.
	 */
	public void visitDeprecated(com.sun.org.apache.bcel.internal.classfile.Deprecated obj) {
		this.check(obj);
	}

	public void visitExceptionTable(ExceptionTable obj) {
		this.check(obj);
	}

	public void visitField(Field obj) {
		this.check(obj);
	}

	public void visitInnerClass(InnerClass obj) {
		this.check(obj);
	}

	public void visitInnerClasses(InnerClasses obj) {
		this.check(obj);
	}

	public void visitJavaClass(JavaClass obj) {
		this.check(obj);
	}

	public void visitLineNumber(LineNumber obj) {
		this.check(obj);
	}

	public void visitLineNumberTable(LineNumberTable obj) {
		this.check(obj);
	}

	public void visitLocalVariable(LocalVariable obj) {
		this.check(obj);
	}

	public void visitLocalVariableTable(LocalVariableTable obj) {
		this.check(obj);
	}

	public void visitMethod(Method obj) {
		this.check(obj);
	}

	public void visitSignature(Signature obj) {
		this.check(obj);
	}

	public void visitSourceFile(SourceFile obj) {
		this.check(obj);
	}

	public void visitStackMap(StackMap obj) {
		this.check(obj);
	}

	public void visitStackMapEntry(StackMapEntry obj) {
		this.check(obj);
	}

	public void visitSynthetic(Synthetic obj) {
		this.check(obj);
	}

	/**
	 * Attributes the parser does not model arrive here and are tested by their string form as
	 * well.
	 */
	public void visitUnknown(Unknown obj) {
		this.check(obj);
	}

	public void visitAnnotation(Annotations obj) {
		this.check(obj);
	}

	public void visitAnnotationDefault(AnnotationDefault obj) {
		this.check(obj);
	}

	public void visitAnnotationEntry(AnnotationEntry obj) {
		this.check(obj);
	}

	public void visitBootstrapMethods(BootstrapMethods obj) {
		this.check(obj);
	}

	public void visitConstantInvokeDynamic(ConstantInvokeDynamic obj) {
		this.check(obj);
	}

	public void visitConstantMethodHandle(ConstantMethodHandle obj) {
		this.check(obj);
	}

	public void visitConstantMethodType(ConstantMethodType obj) {
		this.check(obj);
	}

	public void visitConstantModule(ConstantModule obj) {
		this.check(obj);
	}

	public void visitConstantPackage(ConstantPackage obj) {
		this.check(obj);
	}

	public void visitEnclosingMethod(EnclosingMethod obj) {
		this.check(obj);
	}

	public void visitLocalVariableTypeTable(LocalVariableTypeTable obj) {
		this.check(obj);
	}

	public void visitMethodParameters(MethodParameters obj) {
		this.check(obj);
	}

	public void visitParameterAnnotation(ParameterAnnotations obj) {
		this.check(obj);
	}

	public void visitParameterAnnotationEntry(ParameterAnnotationEntry obj) {
		this.check(obj);
	}

	/**
	 * Reports whether any node has matched since this visitor was created.
	 */
	public boolean isError() {
		return this.error;
	}

	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller show up in later reads.
	 */
	public List<String> getErrorMessageList() {
		return this.errorMessageList;
	}

	/**
	 * Affects only checks made afterwards; nodes already checked keep their counts, so set it
	 * before the walk starts.
	 */
	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}
}
