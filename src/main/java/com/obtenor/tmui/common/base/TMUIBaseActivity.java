/*
 * An AppCompatActivity base that only adds a protected TMUIActionBar field, null until assigned.
 */
package com.obtenor.tmui.common.base;

import androidx.appcompat.app.AppCompatActivity;

import com.obtenor.tmui.common.actionbar.TMUIActionBar;

/**
 * TMUI 页面基类：子类在布局里放一个 TMUIActionBar 并赋给 mBaseActionBar
 */
public class TMUIBaseActivity extends AppCompatActivity {

    protected TMUIActionBar mBaseActionBar;
}
