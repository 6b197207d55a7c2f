/*
 * Builds a dialog that shows a bitmap and an optional caption from the dialog_share_qrcode layout.
 * Callers fill a Builder with setImage and setName, then call create. create inflates the layout,
 * binds both values and returns the dialog, not yet shown, with the Dialog theme.
 */
package com.fenrotix.auntserver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class CustomPopDialog2 extends Dialog {
    public CustomPopDialog2(Context context) {
        super(context);
    }

    public CustomPopDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private Bitmap image;
        private String name;
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Builder(Context context) {
            this.context = context;

        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        /**
         * The image and name are read at this point, so setters called after create do not reach
         * the returned dialog.
         */
        public CustomPopDialog2 create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomPopDialog2 dialog = new CustomPopDialog2(context,
                    R.style.Dialog);
            /**加载布局**/
            View layout = inflater.inflate(R.layout.dialog_share_qrcode, null);
            dialog.addContentView(layout, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            /**获取控件**/
            ImageView imgCode = (ImageView) layout.findViewById(R.id.img_qrcode);
            // The bitmap is passed on without a check, so a null image leaves the view without a
            // picture.
            imgCode.setImageBitmap(getImage());
            TextView tv_read=(TextView)layout.findViewById(R.id.tv_read);
            // An empty or null name keeps whatever text the layout defines for tv_read.
            if(!TextUtils.isEmpty(getName())){
                tv_read.setText(getName());
            }
            return dialog;
        }
    }
}
