package zalvolor.diload.aop.time;

/**
 * 対象メソッド名のglobパターン。
 */
public class MethodList extends PackageList {

}
