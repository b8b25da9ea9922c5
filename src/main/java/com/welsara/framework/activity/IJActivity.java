/*
 * Declares three no-argument setup hooks that a screen class implements.
 */
package com.welsara.framework.activity;

/**
 * 界面初始化约定：先找控件，再装数据，最后挂监听
 */
public interface IJActivity {

	void initView();

	void initData();

	void addListener();
}
