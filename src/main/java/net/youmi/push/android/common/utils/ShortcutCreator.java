/*
 * Sends the launcher INSTALL_SHORTCUT broadcast for a shortcut that fires an intent parsed from a
 * URI string. It uses either a stock star icon or the caller's bitmap, scaled and re-encoded as
 * PNG.
 */
package net.youmi.push.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ShortcutCreator {

    /**
     * 创建快捷方式
     * @param icon
     *        如果传入了图标则使用自定义的ICON，如果传入null则使用系统默认的星形图标
     * @return if TRUE,创建快捷方式成功！if FALSE,无法创建快捷方式，请检查权限。
     */
    public static boolean addShortcut(Context mContext, String shortcutName, String intentUri,
            Bitmap icon) {
        boolean result = false;
        try {
            // Without the shortcut permission nothing is sent, and false is returned.
            if (PermissionUtils.hasInstallShortcutPermission(mContext)) {
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                if (icon == null) {
                    shortcut.putExtra(
                            Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(mContext,
                                    android.R.drawable.btn_star_big_on));
                } else {
                    // Example: a getDensity() value of 2.0 gives a 128 by 128 pixel icon.
                    int size = (int) (DisplayInfo.getInstance(mContext).getDensity() * 64.0F);
                    // Round-tripping through PNG bytes puts a fresh decoded copy of the scaled
                    // image into the extra.
                    byte[] bitmapByte = compressBitmap(Bitmap.createScaledBitmap(icon, size, size, true));
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                            BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length));
                }
                // 不允许重复创建
                shortcut.putExtra("duplicate", false);
                // 点击快捷方式时执行的意图
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.parseUri(intentUri, 0));
                // 发送快捷方式广播
                mContext.sendBroadcast(shortcut);
                // Reached only after parseUri succeeded; a malformed intentUri throws
                // URISyntaxException, which is printed and leaves false.
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] compressBitmap(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }
}
