/*
 * BaseApplication implements this and calls setLogCallBack once in onCreate.
 */
package sg.bigo.framework.old.config;

public interface LogCallBack {

    void setLogCallBack();

}
