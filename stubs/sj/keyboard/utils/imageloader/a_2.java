// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified utils.imageloader.a = ImageLoader): shows an emoticon image from a file, asset, drawable or content uri.
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class a_2 implements ImageBase {
    private static volatile a_2 sInstance;
    private final Context mContext;

    private a_2(Context context) {
        mContext = context.getApplicationContext();
    }

    public static a_2 a(Context context) {
        if (sInstance == null) {
            synchronized (a_2.class) {
                if (sInstance == null) {
                    sInstance = new a_2(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void a(String uriStr, ImageView imageView) throws IOException {
        switch (Scheme.ofUri(uriStr)) {
            case FILE: {
                Bitmap bitmap = BitmapFactory.decodeFile(Scheme.FILE.crop(uriStr));
                if (bitmap == null) {
                    throw new FileNotFoundException(uriStr);
                }
                imageView.setImageBitmap(bitmap);
                return;
            }
            case ASSETS: {
                InputStream in = mContext.getAssets().open(Scheme.ASSETS.crop(uriStr));
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                } finally {
                    in.close();
                }
                return;
            }
            case DRAWABLE: {
                String name = Scheme.DRAWABLE.crop(uriStr);
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    name = name.substring(0, dot);
                }
                int resId = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
                if (resId == 0) {
                    throw new FileNotFoundException(uriStr);
                }
                imageView.setImageResource(resId);
                return;
            }
            case CONTENT: {
                InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(uriStr));
                if (in == null) {
                    throw new FileNotFoundException(uriStr);
                }
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                } finally {
                    in.close();
                }
                return;
            }
            default:
                throw new IOException("Unsupported emoticon image uri: " + uriStr);
        }
    }
}
