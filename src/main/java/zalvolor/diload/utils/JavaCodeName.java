/*
 * Integer codes for Java 1.1 to 1.7, each equal to its minor version number.
 */
package zalvolor.diload.utils;

/**
 * JAVAのバージョン名コード。
 * 
 */
public interface JavaCodeName
{
    int CHELSEA = 1;

    int CRICKET = 2;

    int LADYBIRD = 3;

    int MANTIS = 4;

    int TIGER = 5;

    int MUSTANG = 6;

    int DOLPHIN = 7;
}
