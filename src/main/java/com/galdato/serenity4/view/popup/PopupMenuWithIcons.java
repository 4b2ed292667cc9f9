/*
 * Extends the platform PopupMenu so that its items show their icons. show first calls forceIcons.
 * forceIcons finds the superclass's declared field named mPopup by reflection, reads the helper
 * object it holds and calls that object's setForceShowIcon(true).
 */
package com.galdato.serenity4.view.popup;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PopupMenuWithIcons extends android.widget.PopupMenu {
    public PopupMenuWithIcons(Context context, View anchor) {
        super(context, anchor);
    }

    public PopupMenuWithIcons(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    public PopupMenuWithIcons(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }

    // Uses reflection to make the internal popup helper show item icons
    protected void forceIcons() {
        try {
            for (Field field : getClass().getSuperclass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(this);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Only the first field with that name is used; the loop stops once the helper
                    // has been told to show icons.
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing field or method, is printed and swallowed,
            // so show still opens the menu, only without forced icons.
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        forceIcons();
        super.show();
    }
}
