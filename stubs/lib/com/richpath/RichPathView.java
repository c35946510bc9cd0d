/*
 * Stand-in, in stubs/, for the vector path renderer's view: it shows its vector drawable (its
 * android:src) whole and finds the paths named in that vector's XML. A click on the view reaches
 * the OnPathClickListener as a click on the first path.
 */
package com.richpath;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RichPathView extends ImageView {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final List<RichPath> mPaths = new ArrayList<>();

    public RichPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int vector = attrs.getAttributeResourceValue(ANDROID, "src", 0);
        if (vector != 0) {
            try (XmlResourceParser parser = getResources().getXml(vector)) {
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "path".equals(parser.getName())) {
                        mPaths.add(new RichPath(parser.getAttributeValue(ANDROID, "name"), this));
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public RichPath findRichPathByName(String name) {
        for (RichPath path : mPaths) {
            if (name.equals(path.getName())) {
                return path;
            }
        }
        return null;
    }

    public void setOnPathClickListener(final RichPath.OnPathClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mPaths.isEmpty() ? null : mPaths.get(0));
            }
        });
    }
}
