/*
 * Holds the app's custom permission names as string constants, so other code can refer to them by
 * field name.
 */
package cn.pelnevik.cailianshe;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = 
        "cn.pelnevik.cailianshe.chatmodule.permission.C2D_MESSAGE";
    public static final String cailianshe = 
        "getui.permission.GetuiService.cn.pelnevik.cailianshe";
  }
}
