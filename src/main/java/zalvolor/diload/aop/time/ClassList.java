package zalvolor.diload.aop.time;

/**
 * 対象クラス名(パッケージ名を含む)のglobパターン。
 */
public class ClassList extends PackageList {

}
