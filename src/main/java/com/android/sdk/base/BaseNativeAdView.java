/*
 * Builds a native-ad view in one of two ways: from a JSON layout config read out of SdkCache, or
 * by inflating an XML layout. loadConfig flattens the JSON into layoutData, a run of integer
 * records that each start with a type code, and also sets size, scale, the enter animation and
 * image URLs. createViews(int,int,String) then walks those records and creates child views tagged
 * "ad_title", "ad_icon" and so on. Both paths end in bindViews, which finds the tagged views,
 * stores them in the protected fields and passes the ad model to the subclass's fillModel. addTo
 * and animate place the finished view and slide it in from a screen edge.
 */
package com.android.sdk.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.sdk.R;
import com.android.view.GifView;
import com.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNativeAdView extends FrameLayout {
    /**
     * Type codes that start each layoutData record, and the code fixes the record's length. Text
     * records (TITLE, SUBTITLE, DETAIL, ACTION) take 7 ints: type, x, y, w, h, color, size.
     * ADCHOICES takes 3: type, x, y. ICON, IMAGE, CLOSE and OTHER take 5: type, x, y, w, h.
     */
    public static final int TITLE=0;
    public static final int SUBTITLE=1;
    public static final int ICON=2;
    public static final int IMAGE=3;
    public static final int DETAIL=4;
    public static final int ACTION=5;
    public static final int ADCHOICES=6;
    public static final int CLOSE = 7;
    public static final int OTHER = 8;
    protected BaseNative nativeAd;
    protected ClientNativeAd.NativeAdClickListener clickListener;

    /**
     * Values of enterDirection, chosen by the config's "enter" key. The default 0 matches none of
     * them, so animate starts at the target and the view does not move.
     */
    public static final int ENTER_RIGHT = 1;
    public static final int ENTER_TOP = 2;
    public static final int ENTER_BOTTOM = 3;
    public static final int ENTER_LEFT = 4;

    protected ViewGroup  imageContainer;
    protected ImageView iconView;
    protected ImageView imageView;
    protected ViewGroup choicesContainer;
    protected TextView titleView;
    protected TextView subtitleView ;
    protected TextView descView;
    protected TextView actionView;
    protected RatingBar ratingBar;
    protected TextView storeView;

    /**
     * Slide-in time in milliseconds. It stays 0 unless the config sets "enter_duration".
     */
    private int enterDuration;
    /**
     * Design size from the "w" and "h" keys, in config units. It is multiplied by scaleX/scaleY to
     * get pixels.
     */
    private int width;
    private int height;
    /**
     * Factors that turn config units into pixels. "sw"/"sh" set them, and a positive expected size
     * in setScale replaces them. They stay 1 if neither is given.
     */
    float scaleX = 1;
    float scaleY = 1;
    /**
     * Corner radius of the icon in config units, scaled by scaleX when the icon is built.
     */
    private int iconRadius;
    private String actionBgUrl;
    private String backgroundUrl;
    private String closeBgUrl;
    /**
     * Background URLs of records with unknown keys, in the same order their OTHER records were
     * added to layoutData. createViews pairs each one with its record by counting.
     */
    private ArrayList<String> otherUrls = new ArrayList<>();

    /**
     * Flattened records built by loadConfig. createViews and addLayoutView read them at fixed
     * offsets from each record's type code.
     */
    private Integer[] layoutData;
    private int enterDirection;
    /**
     * Static, so every instance shares one decoded background bitmap. It is decoded again only
     * when the background URL differs from lastBackgroundUrl.
     */
    private static Bitmap backgroundBitmap;
    private static String lastBackgroundUrl;

    public BaseNativeAdView(Context context, BaseNative baseAd) {
        super(context);
        this.nativeAd = baseAd;
    }

    public void setClickListener(ClientNativeAd.NativeAdClickListener nativeAdClickListener) {
        this.clickListener=nativeAdClickListener;
    }


    /**
     * Appends the rect, then the colour, then the size, giving the six fields after the type code
     * that createViews reads at i+5 and i+6. The "0x" prefix is dropped, the rest is parsed as
     * hex, and the top byte is forced to full alpha: "0x336699" becomes 0xFF336699.
     */
    private void parseTextStyle(JSONObject object, ArrayList<Integer> datas) throws JSONException {
        parseRect(object,datas);
        datas.add(Integer.parseInt(object.getString("color").replace("0x",""),16)|0xFF000000);
        datas.add(object.getInt("size"));
    }

    /**
     * Appends x, y, w and h in that order, and addLayoutView reads them back at offsets 1 to 4.
     */
    private void parseRect(JSONObject object, ArrayList<Integer> datas) throws JSONException {
        datas.add(object.getInt("x"));
        datas.add(object.getInt("y"));
        datas.add(object.getInt("w"));
        datas.add(object.getInt("h"));
    }

    /**
     * Returns the size in pixels, truncated. For example, width 300 with scaleX 2.0 gives 600.
     */
    public int[] getSize() {
        return new int[]{(int) (width*scaleX),(int) (height*scaleY)};
    }

    /**
     * A factor is replaced only when the expected size is positive, so passing 0 keeps the sw/sh
     * value. For example, width 300 and expectedWidth 450 give scaleX 1.5.
     */
    private void setScale(float expectedWidth,float expectedHeight) {
        if(expectedWidth>0) {
            this.scaleX = expectedWidth/width;
        }

        if(expectedHeight>0) {
            this.scaleY = expectedHeight/height;
        }
    }

    /**
     * Adds the view at its scaled size, then slides it to (x, y) by translation, so x and y are
     * offsets inside the container.
     */
    public void addTo(ViewGroup container,int x,int y) {
        container.addView(this,(int) (width*scaleX),(int) (height*scaleY));
        animate(x,y);
    }

    public void animate(int x,int y) {
        //动画起点
        int startX = x;
        int startY = y;
        // Only the axis of the chosen edge starts off-screen, and the other coordinate starts at
        // its target. ENTER_TOP starts one scaled height above, ENTER_LEFT one scaled width to the
        // left, and right or bottom start at the screen width or height from SdkEnv.
        switch (enterDirection) {
            case ENTER_RIGHT:
                startX = SdkEnv.getInstance().screenWidth;
                break;
            case ENTER_TOP:
                startY = (int) (-height*scaleY);
                break;
            case ENTER_BOTTOM:
                startY = SdkEnv.getInstance().screenHeight;
                break;
            case ENTER_LEFT:
                startX = (int) (-width*scaleX);
                break;
        }
        // Jumps to the start position first, then the property animator moves both translations to
        // (x, y) over enterDuration ms.
        setTranslationX(startX);
        setTranslationY(startY);
        animate().translationX(x).translationY(y).setDuration(enterDuration).start();
    }

    /**
     * Returns false when nothing is cached under configId or the JSON cannot be parsed. On
     * success, layoutData holds one record per layout key, and the size, scale, direction and URL
     * fields are set along the way.
     */
    protected boolean loadConfig(int expectedWidth,int expectedHeight,String configId) {
        String configJson = SdkCache.getInstance().readString(configId,true,false);
        if (configJson != null) {
            try {
                JSONObject configObject = new JSONObject(configJson);
                ArrayList<Integer> datas = new ArrayList<>();
                // Records are appended in the order the keys are iterated. That order also sets
                // the drawing order, because later children draw over earlier ones.
                Iterator<String> iterator = configObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject object;
                    switch (key) {
                        case "title":
                            //标题
                            datas.add(TITLE);
                            parseTextStyle(configObject.getJSONObject(key),datas);
                            break;
                        case "subtitle":
                            //副标题
                            datas.add(SUBTITLE);
                            parseTextStyle(configObject.getJSONObject(key),datas);
                            break;
                        case "desc":
                            //描述
                            datas.add(DETAIL);
                            parseTextStyle(configObject.getJSONObject(key),datas);
                            break;
                        case "icon":
                            //图标
                            datas.add(ICON);
                            object = configObject.getJSONObject(key);
                            parseRect(object,datas);
                            // The radius goes into iconRadius rather than into the record, so the
                            // icon record stays five ints long like the other rects.
                            iconRadius = object.getInt("radius");
                            break;
                        case "image":
                            //图片
                            datas.add(IMAGE);
                            parseRect(configObject.getJSONObject(key),datas);
                            break;
                        case "adchoice":
                            //广告标识
                            datas.add(ADCHOICES);
                            //广告标识
                            object = configObject.getJSONObject(key);
                            // ADCHOICES stores only a position, because createViews gives the
                            // badge a wrap_content size.
                            datas.add(object.getInt("x"));
                            datas.add(object.getInt("y"));
                            break;
                        case "action":
                            object = configObject.getJSONObject(key);
                            datas.add(ACTION);
                            parseTextStyle(object,datas);
                            // createViews uses actionBgUrl to choose between a GIF view and a
                            // tinted bitmap background.
                            actionBgUrl = object.optString("bg");
                            break;
                        case "enter":
                            // Any other value leaves enterDirection unchanged.
                            switch (configObject.getString(key)) {
                                case "top":
                                    enterDirection = ENTER_TOP;
                                    break;
                                case "right":
                                    enterDirection = ENTER_RIGHT;
                                    break;
                                case "left":
                                    enterDirection = ENTER_LEFT;
                                    break;
                                case "bottom":
                                    enterDirection = ENTER_BOTTOM;
                                    break;
                            }
                            break;
                        case "enter_duration":
                            //动画时长
                            enterDuration = (int) (configObject.getDouble(key)*1000);
                            break;
                        case "close":
                            datas.add(CLOSE);
                            object = configObject.getJSONObject(key);
                            parseRect(object,datas);
                            // getString throws when "bg" is absent, and that JSONException
                            // abandons the whole config, so loadConfig returns false.
                            closeBgUrl = object.getString("bg");
                            break;
                        case "w":
                            width = configObject.getInt(key);
                            break;
                        case "h":
                            height = configObject.getInt(key);
                            break;
                        case "sw":
                            // "sw"/"sh" give the design screen size. A screenWidth of 1080 with sw
                            // 360 gives scaleX 3.0.
                            scaleX = (float)SdkEnv.getInstance().screenWidth/configObject.getInt(key);
                            break;
                        case "sh":
                            scaleY = (float)SdkEnv.getInstance().screenHeight/configObject.getInt(key);
                            break;
                        case "bg":
                            backgroundUrl = configObject.getString(key);
                            break;
                        default:
                            // Any other key is treated as a decorative image rect with an optional
                            // "bg". start marks where its record begins, so a failed parse can
                            // remove it.
                            int start = datas.size();
                            try {
                                datas.add(OTHER);
                                object = configObject.getJSONObject(key);
                                parseRect(object, datas);
                                otherUrls.add(object.optString("bg"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any other value, such as a version number, leaves no record.
                                datas.subList(start, datas.size()).clear();
                            }
                            break;
                    }
                }
                // Copied into an array once parsing is done, so createViews can index it directly.
                layoutData = new Integer[datas.size()];
                datas.toArray(layoutData);
                // Runs after the loop, so w and h are already known whatever order the keys came
                // in. A positive expectedWidth/expectedHeight here replaces the sw/sh scale.
                setScale(expectedWidth,expectedHeight);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns false only when loadConfig fails. A failure to load a single image is printed, and
     * the rest of the layout is still built.
     */
    public boolean createViews(int expectedWidth,int expectedHeight,String configId) {
        if(loadConfig(expectedWidth,expectedHeight,configId)){
            //添加背景
            try {
                if (backgroundBitmap == null || !backgroundUrl.equals(lastBackgroundUrl)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    //尝试复用原来的bitmap
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT&&backgroundBitmap!=null) {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(SdkCache.getInstance().openStream(backgroundUrl),new Rect(),options);
                        options.inJustDecodeBounds = false;
                        if (backgroundBitmap.getWidth() == options.outWidth && backgroundBitmap.getHeight() == options.outHeight) {
                            options.inBitmap = backgroundBitmap;
                            options.inSampleSize = 1;
                        } else {

                            backgroundBitmap.recycle();
                        }
                    } else {
                        options.inBitmap = backgroundBitmap;
                        options.inSampleSize = 1;
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(SdkCache.getInstance().openStream(backgroundUrl), new Rect(), options);
                    // The URL is recorded right after the decode call, so the next view with the
                    // same URL skips decoding.
                    lastBackgroundUrl = backgroundUrl;
                    backgroundBitmap = bitmap;
                }
                    // Each instance gets its own drawable that wraps the shared bitmap.
                    setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Counts the OTHER records seen so far and picks the matching entry in otherUrls.
            int otherIndex = 0;
            // i moves forward by each record's length, so each step lands on the next type code.
            for(int i=0;i< layoutData.length;){
                switch (layoutData[i]) {
                    //添加文字布局
                    case TITLE:
                    case SUBTITLE:
                    case DETAIL:
                    case ACTION:
                        final TextView textView = new TextView(getContext());
                        if (layoutData[i] == TITLE) {
                            textView.setTag("ad_title");
                            // Marquee scrolling runs only while the TextView is selected, so
                            // selection is set one second later through SdkEnv.postDelayed. The
                            // same is done for the subtitle.
                            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            SdkEnv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setSelected(true);
                                }
                            },1000);
                            textView.setSingleLine();
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                        } else if(layoutData[i] == SUBTITLE) {
                            textView.setTag("ad_subtitle");
                            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            SdkEnv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setSelected(true);
                                }
                            },1000);
                            textView.setSingleLine();
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                        } else if (layoutData[i] == DETAIL){
                            textView.setTag("ad_desc");
                            // A long description scrolls inside its rect instead of being cut off.
                            textView.setVerticalScrollBarEnabled(true);
                            textView.setMovementMethod(new ScrollingMovementMethod());
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                        } else {
                            textView.setTag("ad_action");
                            textView.setGravity(Gravity.CENTER);
                            //设置按钮背景，或动画
                            try {
                                // A .gif background becomes a separate GifView with the same rect,
                                // added before the text view so the text is drawn over it. Any
                                // other image becomes the button's own background.
                                if (actionBgUrl.endsWith(".gif")) {
                                    GifView gifView = new GifView(getContext());
                                    gifView.setGifInputStream(SdkCache.getInstance().openStream(actionBgUrl));
                                    addLayoutView(this,gifView,i);
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeStream(SdkCache.getInstance().openStream(actionBgUrl));
                                    Drawable drawable = DrawableCompat.wrap(new BitmapDrawable(bitmap));
                                    // The first colour is shown while the button is pressed and
                                    // the second in every other state. SRC_ATOP keeps the tint to
                                    // the image's painted pixels.
                                    DrawableCompat.setTintList(drawable, new ColorStateList(
                                            new int[][]{{android.R.attr.state_pressed},{0}},
                                            new int[]{0x55555555,0x00FFFFFF}
                                    ));
                                    DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                                    textView.setBackgroundDrawable(drawable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Colour and size sit at offsets 5 and 6. The size is in pixels and scaled
                        // by scaleX only, so size 14 with scaleX 2.0 gives 28px.
                        textView.setTextColor(layoutData[i+5]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutData[i+6]*scaleX);
                        addLayoutView(this,textView,i);
                        i +=7;
                        break;
                    case ICON:
                        RoundImageView iconView = new RoundImageView(getContext());
                        // The same scaled radius is applied to all four corners.
                        int r = (int) (iconRadius*scaleX);
                        iconView.setR(r,r,r,r);
                        iconView.setTag("ad_icon");
                        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addLayoutView(this,iconView,i);
                        i +=5;
                        break;
                    case IMAGE:
                        // This is a container rather than an ImageView, and bindViews puts the
                        // actual ImageView inside it.
                        FrameLayout imageView = new FrameLayout(getContext());
                        imageView.setTag("ad_image");
                        addLayoutView(this,imageView,i);
                        i +=5;
                        break;

                    //广告标识区域
                    case ADCHOICES:
                        FrameLayout choiceContainer = new FrameLayout(getContext());
                        choiceContainer.setTag("ad_choices");
                        int left = (int) (layoutData[i+1]*scaleX);
                        int top = (int) (layoutData[i+2]*scaleY);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        int[] size = getSize();
                        // A badge in the right third of the view is anchored to the right edge.
                        // With a scaled width of 600 the threshold is 600/3*2 = 400, so left 450
                        // gives right gravity with rightMargin 150.
                        if (left>= size[0]/3*2) {
                            params.gravity = Gravity.RIGHT;
                            params.rightMargin = size[0]-left;
                        } else {
                            params.gravity = Gravity.LEFT;
                            params.leftMargin = left;
                        }
                        params.topMargin = top;
                        addView(choiceContainer,params);
                        i+=3;
                        break;
                    case CLOSE:
                        final ImageView closeView = new ImageView(getContext());
                        closeView.setTag("ad_close");
                        closeView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addLayoutView(this,closeView,i);
                        closeView.setImageBitmap(BitmapFactory.decodeStream(SdkCache.getInstance().openStream(closeBgUrl)));
                        // The click handler is attached after one second, so taps in the first
                        // second do not close the ad. After that, a tap closes the ad by
                        // nativeAd.tag.
                        SdkEnv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AndroidSdk.closeNativeAd(nativeAd.tag);
                                    }
                                });
                            }
                        },1000);

                        i+=5;
                        break;
                    case OTHER:
                        try {
                            ImageView customerImageView = new ImageView(getContext());
                            customerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            addLayoutView(this, customerImageView, i);
                            // The bitmap is set after the view is added, so a failed decode is
                            // printed and leaves an empty image in its place.
                            customerImageView.setImageBitmap(BitmapFactory.decodeStream(SdkCache.getInstance().openStream(otherUrls.get(otherIndex))));
                            otherIndex++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i+=5;
                        break;
                }
            }
            //保持广告标签的图层在最上面
            bringChildToFront(findViewWithTag("ad_choices"));
            // The whole view is made clickable. bindViews then searches this view itself, since
            // every tagged child is a direct child here.
            setClickable(true);
            bindViews(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A layoutId of 0 or less falls back to getLayoutId(). The layout is inflated without a parent
     * and stretched to fill this view. Any Throwable, such as a bad resource id, returns false.
     */
    public boolean createViews(int layoutId) {
        try {
            if (layoutId <= 0) {
                layoutId = getLayoutId();
            }
            View adView = LayoutInflater.from(getContext())
                    .inflate(layoutId, null, false);
            addView(adView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            bindViews(adView);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Tags are searched anywhere under adContentView, and a field whose tag is absent keeps its
     * earlier value. ad_store and ad_rate can only come from an XML layout, because the config
     * path never creates them. A view of the wrong type throws ClassCastException, which the catch
     * prints, and the remaining lookups and fillModel are skipped.
     */
    public void bindViews(View adContentView) {
        try {

            // This is called first: it takes a cached ad, which starts a reload, and supplies the
            // model for fillModel.
            NativeAdModel data = nativeAd.getNativeAd();

            View view = adContentView.findViewWithTag("ad_image");
            if (view != null) {

                imageContainer = (ViewGroup) view;
                // An XML layout may supply its own ImageView with id ad_image. Otherwise an
                // ImageView filling the container is created, because the config path adds only an
                // empty FrameLayout.
                View ivView = imageContainer.findViewById(R.id.ad_image);
                if (ivView != null){
                    imageView = (ImageView) ivView;
                } else {
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageContainer.addView(imageView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }

            view = adContentView.findViewWithTag("ad_icon");
            if (view != null) {
                iconView = (ImageView) view;
            }

            view = adContentView.findViewWithTag("ad_store");
            if (view != null) {
                storeView = (TextView) view;
            }

            view = adContentView.findViewWithTag("ad_title");
            if (view != null) {
                titleView = (TextView) view;
            }

            view = adContentView.findViewWithTag("ad_desc");
            if (view != null) {
                descView = (TextView) view;
            }

            view = adContentView.findViewWithTag("ad_subtitle");
            if (view != null) {
                subtitleView = (TextView) view;
            }
            view = adContentView.findViewWithTag("ad_choices");
            if (view != null) {
                choicesContainer = (ViewGroup) view;
            }

            view = adContentView.findViewWithTag("ad_action");
            if (view != null) {
                actionView = (TextView) view;
            }
            view = adContentView.findViewWithTag("ad_rate");
            if (view != null) {
                ratingBar = (RatingBar) view;
            }
            // Keeps the AdChoices badge above the other children of this view.
            if (choicesContainer != null){
                bringChildToFront(choicesContainer);
            }
            setClickable(true);

            // Runs last, once every field that exists in the layout is set.
            fillModel(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses copy the model into the bound fields. Any field may be null when the layout lacks
     * its tag.
     */
    protected abstract void fillModel(NativeAdModel data);

    /**
     * The default layout used by createViews(int) when no positive id is given. Subclasses may
     * override it.
     */
    protected int getLayoutId() {
        return R.layout.native_ad_common;
    }

    /**
     * Does nothing when the view is not attached. Otherwise it removes itself from its parent and
     * drops all its children, which leaves it empty.
     */
    public void detach() {
        if(getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
            removeAllViews();
        }
    }

    /**
     * Places a child by translation from the top-left, reading x, y, w and h at offsets 1 to 4 of
     * the record at i. For example, x 20, y 10, w 100, h 50 with scales 2 and 1.5 give translation
     * (40, 15) and size 200×75.
     */
    private void addLayoutView(ViewGroup parent ,View view,int i) {
        view.setTranslationX(layoutData[i+1]*scaleX);
        view.setTranslationY(layoutData[i+2]*scaleY);
        parent.addView(view,(int)(layoutData[i+3]*scaleX),(int)(layoutData[i+4]*scaleY));
    }
}
