/*
 * Stand-in for the Umeng share SDK's ShareBoardConfig (com.umeng.socialize.shareboard), which no
 * registry serves. Written from the app's calls only (the setter keeps the SDK's spelling
 * "Postion"): how the share board would look. The stand-in opens no board, so nothing reads it.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_BOTTOM = 1;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private int shareboardPosition;
    private int menuItemBackgroundShape;
    private boolean cancelButtonVisibility;

    public void setShareboardPostion(int shareboardPosition) {
        this.shareboardPosition = shareboardPosition;
    }

    public void setMenuItemBackgroundShape(int menuItemBackgroundShape) {
        this.menuItemBackgroundShape = menuItemBackgroundShape;
    }

    public void setCancelButtonVisibility(boolean cancelButtonVisibility) {
        this.cancelButtonVisibility = cancelButtonVisibility;
    }
}
