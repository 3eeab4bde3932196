/*
 * Loads a map from emoticon codes to image file names out of the asset emoMap.xml, decodes each
 * named image from the emoticons/ asset folder into a static cache, and turns text containing "/:"
 * codes into HTML img tags that Html.fromHtml renders. The two static maps are shared by every
 * instance, and only mContext belongs to an instance. emoJiInitRes has to run first: until it
 * does, emoMap is empty, so no code is replaced and the image getter finds no bitmaps. Each
 * rendered emoticon is drawn at a fixed square size taken from DensityUtil.dip2px(mContext, 20).
 */
package com.taobao.fleamarket.ui.emokeyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.taobao.fleamarket.util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 咸鱼的表情
 */
public class Emoji {

    /**
     * Emoticon code to image file name, filled by parseMap. Each key starts with "/:" because the
     * matching in replaceCodeWithImage compares prefixes that begin with "/:".
     */
    private static Map<String, String> emoMap = new HashMap<String, String>();

    /**
     * Decoded bitmaps keyed by image file name, which is an emoMap value and also the img src that
     * the image getters look up. A name whose asset could not be opened or decoded is stored with
     * a null bitmap.
     */
    private static Map<String, Bitmap> imageCache = new TreeMap<String, Bitmap>();

    public Emoji(Context context) {
        this.mContext = context;
    }

    private Context mContext;

    /**
     * parseMap must come before getImage, because getImage reads the file names from emoMap's
     * values.
     */
    public static void emoJiInitRes(Context context) {
        parseMap(context);
        getImage(context);
    }

    /** 解析Map映射 */
    private static void parseMap(Context context) {
        InputStream stream = null;
        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPull = xppf.newPullParser();

            stream = context.getAssets().open("emoMap.xml");
            xmlPull.setInput(stream, "UTF-8");
            int eventType = xmlPull.getEventType();

            // key and value are never reset, so each newly read key is first stored with the
            // previous value, and that entry is overwritten once the key's own value tag is read.
            String key = "";
            String value = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlPull.getName();
                        if ("key".equals(tagName)) {
                            key = xmlPull.nextText();
                        } else if ("value".equals(tagName)) {
                            value = xmlPull.nextText();
                        }
                        break;
                }

                // This check runs after every parser event, not only after a value tag, so the
                // current pair is put again and again; repeated puts of the same pair leave the
                // map unchanged.
                if (!"".equals(key) && !"".equals(value)) {
                    emoMap.put(key, value);
                }

                // nextText has already left the parser on the END_TAG, so next() moves on to the
                // following event.
                eventType = xmlPull.next();
            }
        } catch (Exception e) {
            // Any parse or I/O failure stops the loop and keeps whatever pairs were stored up to
            // that point.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void getImage(Context context) {

        ArrayList<String> imageNameArray = new ArrayList<String>();
        // Values are copied, so a file name used by several codes is decoded once per code, and
        // each decode overwrites the same cache entry.
        imageNameArray.addAll(emoMap.values());

        AssetManager am = context.getAssets();

        for (int i = 0; i < imageNameArray.size(); i++) {
            String name = imageNameArray.get(i);
            InputStream in = null;
            try {
                in = am.open("emoticons/" + name);
            } catch (Exception e) {
                // When open fails, in stays null, decodeStream returns null, and a null bitmap is
                // cached under that name.
                e.printStackTrace();
            }

            Bitmap bitmap = BitmapFactory.decodeStream(in, null, null);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            imageCache.put(name, bitmap);
        }
    }

    /*
     * 返回表情code到对应图片的只读映射
     */
    public static Map<String, Bitmap> getCodeImageMap() {
        // A new map is built on every call by joining each code to the bitmap cached under its
        // file name. The returned wrapper rejects changes, but the Bitmap objects in it are the
        // shared cached ones.
        Map<String, Bitmap> codeImageMap = new HashMap<String, Bitmap>();
        for (Map.Entry<String, String> entry : emoMap.entrySet()) {
            codeImageMap.put(entry.getKey(), imageCache.get(entry.getValue()));
        }
        return Collections.unmodifiableMap(codeImageMap);
    }

    /**
     * 获取一个Spanned对象，该对象包含<img/>标签的图片信息
     */
    public Spanned getSpannableString(String reporterNick, String content) {
        // The nickname is wrapped in bold tags as raw HTML and followed by a colon and the
        // converted content.
        return Html.fromHtml("<b>" + reporterNick + "</b>:" + replaceCodeWithImage(content), new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable d = null;

                if (source != null) {
                    // source is the src written by replaceCodeWithImage, an emoMap value, which is
                    // the key imageCache uses; a missing or null bitmap leaves d null.
                    Bitmap bitmap = imageCache.get(source);
                    if (bitmap != null) {
                        d = new BitmapDrawable(mContext.getResources(), bitmap);
                        d.setBounds(0, 0, DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));
                    }
                }

                return d;
            }
        }, null);
    }

    /**
     * 获取一个Spanned对象，该对象包含<img/>标签的图片信息
     */
    public Spanned getSpannableString(String content) {
        // Same rendering as the two-argument form but without the nickname prefix.
        return Html.fromHtml(replaceCodeWithImage(content), new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable d = null;

                if (source != null) {
                    Bitmap bitmap = imageCache.get(source);
                    if (bitmap != null) {
                        d = new BitmapDrawable(mContext.getResources(), bitmap);
                        d.setBounds(0, 0, DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 20));
                    }
                }

                return d;
            }
        }, null);
    }

    /**
     * 替换/:XXX到img标签
     */
    private String replaceCodeWithImage(String commentContent) {
        // A null commentContent throws NullPointerException here. Text with no "/:" is returned as
        // is.
        if (commentContent.contains("/:")) {
            // Part 0 is the text before the first code and is never changed. Each later part
            // starts right after a "/:", so for "hi/:abcxyz" the parts are "hi" and "abcxyz".
            String[] commentParts = commentContent.split("/:");
            for (int i = 1; i < commentParts.length; i++) {
                // Unescaping happens before matching and only on parts after the first. "&gt;" and
                // "&lt;" are unescaped only when "&amp;" is present.
                commentParts[i] = replaceHTMLchar(commentParts[i]);
                // The "/:" is put back so prefixes can be matched against emoMap keys, and so an
                // unmatched code is shown unchanged after the join.
                commentParts[i] = "/:" + commentParts[i];
                boolean flag = false;
                // 先看5个字符
                if (commentParts[i].length() >= 5) {
                    // A five-character prefix is "/:" plus three characters, and it is tried
                    // before all other lengths. If "/:abc" maps to f.png, "/:abcxyz" becomes "<img
                    // src='f.png'/>xyz".
                    String sub = commentParts[i].substring(0, 5);
                    String value = emoMap.get(sub);
                    if (value != null) {
                        // The part holds no other "/:" after the split, so replace affects only
                        // the leading code.
                        commentParts[i] = commentParts[i].replace(sub, "<img src='" + value + "'/>");
                        flag = true;
                    }
                }
                // 再依次看3、4、6、7、8、9个字符
                if (!flag) {
                    commentParts[i] = replaceCodeWithImageName(commentParts[i]);
                }
            }
            // The parts are joined with no separator, since every part after the first already
            // carries its own restored "/:".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < commentParts.length; i++) {
                sb.append(commentParts[i]);
            }
            commentContent = sb.toString();
        }
        return commentContent;
    }

    private String replaceHTMLchar(String content) {
        String commentPart = content;
        // Because "&amp;" is replaced first, a part holding "&amp;lt;" ends up as "<".
        if (commentPart.contains("&amp;")) {
            commentPart = commentPart.replace("&amp;", "&");
            if (commentPart.contains("&gt;")) {
                commentPart = commentPart.replace("&gt;", ">");
            }
            if (commentPart.contains("&lt;")) {
                commentPart = commentPart.replace("&lt;", "<");
            }
        }
        return commentPart;
    }

    /**
     * Tries prefix lengths 3, 4, 6, 7, 8 and 9 in that order, each only when the part is long
     * enough and all shorter tries missed, and stops at the first hit. For "/:ab", "/:a" is tried
     * and then "/:ab", and nothing more. A part shorter than three characters is returned
     * unchanged.
     */
    private String replaceCodeWithImageName(String content) {
        String commentPart = content;
        if (commentPart.length() >= 3) {
            String sub = commentPart.substring(0, 3);
            String value = emoMap.get(sub);
            if (value != null) {
                commentPart = commentPart.replace(sub, "<img src='" + value + "'/>");
            } else if (commentPart.length() >= 4) {
                String sub1 = commentPart.substring(0, 4);
                String value1 = emoMap.get(sub1);
                if (value1 != null) {
                    commentPart = commentPart.replace(sub1, "<img src='" + value1 + "'/>");
                } else if (commentPart.length() >= 6) {
                    sub1 = commentPart.substring(0, 6);
                    String value2 = emoMap.get(sub1);
                    if (value2 != null) {
                        commentPart = commentPart.replace(sub1, "<img src='" + value2 + "'/>");
                    } else if (commentPart.length() >= 7) {
                        sub1 = commentPart.substring(0, 7);
                        String value3 = emoMap.get(sub1);
                        if (value3 != null) {
                            commentPart = commentPart.replace(sub1, "<img src='" + value3 + "'/>");
                        } else if (commentPart.length() >= 8) {
                            sub1 = commentPart.substring(0, 8);
                            String value4 = emoMap.get(sub1);
                            if (value4 != null) {
                                commentPart = commentPart.replace(sub1, "<img src='" + value4 + "'/>");
                            } else if (commentPart.length() >= 9) {
                                sub1 = commentPart.substring(0, 9);
                                String value5 = emoMap.get(sub1);
                                if (value5 != null) {
                                    commentPart = commentPart.replace(sub1, "<img src='" + value5 + "'/>");
                                }
                            }
                        }
                    }
                }
            }
        }
        return commentPart;
    }
}
