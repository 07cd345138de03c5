package net.youmi.push.android;

import net.youmi.push.android.app.dev.update.Interface_Dev_App_UpdateLoader_Listener;

/**
 * 更新回调
 */
public interface YoumiUpdateListener extends Interface_Dev_App_UpdateLoader_Listener{
   
}
