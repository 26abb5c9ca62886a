/*
 * Creates one ModuleLoginApplication and forwards every IAppLifecycle call to it, including the
 * priority, so callers can drive that module's lifecycle through the IAppLifecycle interface
 * alone.
 */
package com.lorvelia.lifecycle.apt.proxy;

import android.content.Context;

import com.lorvelia.annotation_api.IAppLifecycle;
import com.lorvelia.module.login.application.ModuleLoginApplication;

public class Lifecycle$$ModuleLoginApplication$$Proxy implements IAppLifecycle {

  /**
   * Created once in the constructor and never replaced, so every call reaches the same instance.
   */
  private final IAppLifecycle mAppLifecycleCallbacks;

  public Lifecycle$$ModuleLoginApplication$$Proxy() {
    //这里创建了 你要代理的对象 你要扫描的类;
    mAppLifecycleCallbacks = new ModuleLoginApplication();
  }

  @Override
  public void onCreate(Context context) {
    //调用 ModuleLoginApplication 的onCreate() 方法.
    mAppLifecycleCallbacks.onCreate(context);
  }

  @Override
  public void onTerminate() {
    mAppLifecycleCallbacks.onTerminate();
  }

  @Override
  public void onLowMemory() {
    mAppLifecycleCallbacks.onLowMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    mAppLifecycleCallbacks.onTrimMemory(level);
  }

  @Override
  public int getPriority() {
    return mAppLifecycleCallbacks.getPriority();
  }
}
