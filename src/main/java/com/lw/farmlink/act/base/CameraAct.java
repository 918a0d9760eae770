package com.lw.farmlink.act.base;

/**
 * 菜单界面（{@link RadioMenuAct}）的基类
 */
public class CameraAct extends BaseActivity {
}
