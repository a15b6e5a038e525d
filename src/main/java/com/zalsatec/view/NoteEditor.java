package com.zalsatec.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.file.SharedFileHolder;
import com.zalreren.previewmudule.controller.activity.PreviewPhotoActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.imageloader.ImageLoader;
import com.zalsatec.imageloader.ImageLoader.ImageLoadCallback;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoteEditor extends WebView {
	/**
	 * Matched by name against the uppercased state string in onStateCallback, so each constant's
	 * exact spelling matters.
	 */
	public enum TextStyle {
		BOLD, ITALIC, SUBSCRIPT, SUPERSCRIPT, STRIKETHROUGH, UNDERLINE, H1, H2, H3, H4, H5, H6,
	}


    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Becomes true only when a finished page's url equals the stored url, ignoring case, and gates
     * whether runScript runs a script now or queues it.
     */
    private boolean ready = false;
    /**
     * Scripts queued before the page is ready, flushed in insertion order by onPageFinished and
     * then cleared.
     */
    private final List<String> pendingScripts = new ArrayList<String>();
    /**
     * Last known editor HTML, updated by setHtml and both content callbacks and read by getHtml
     * and loadContent, so it can lag behind edits until the page reports them.
     */
    private String html;
    private String url;
    /**
     * Written by setNextImageSuffix, by the bridge's suffix callback, and raised by
     * onInitImagesList to one past the highest image index it sees.
     */
    private int nextImageSuffix;
    private Activity activity;
    /**
     * Kept so applyGravity can read the XML gravity later, from setUrl.
     */
    private AttributeSet attributes;

    private OnTextChangeListener textChangeListener;
    private OnDecorationChangeListener decorationChangeListener;
    private OnStateChangeListener stateChangeListener;
    private OnInitialLoadListener initialLoadListener;

    private PopupWindow popupWindow;

    public NoteEditor(Context context) {
        this(context, null);
    }

    public NoteEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NoteEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // later used for assets, the files dir, runOnUiThread and starting the preview.
        activity = (Activity) context;
        attributes = attrs;
    }

    private String toHexColor(int color) {
        // Masks off the alpha byte and pads to six hex digits, e.g. 0x80FF8800 becomes "#FF8800"
        // and 0xFF0000FF becomes "#0000FF".
        return String.format("#%06X", (0x00FFFFFF & color));
    }

    private void applyGravity(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        // -1 is returned when no gravity is set and matches no case. Only these exact values
        // match, so a combined value such as TOP|LEFT (0x33) also does nothing.
        int gravity = a.getInt(0, -1);
        switch (gravity) {
            case Gravity.CENTER_HORIZONTAL:
                runScript("javascript:RE.setTextAlign(\"center\")");
                break;
            case Gravity.TOP:
                runScript("javascript:RE.setVerticalAlign(\"top\")");
                break;
            case Gravity.BOTTOM:
                runScript("javascript:RE.setVerticalAlign(\"bottom\")");
                break;
            case Gravity.LEFT:
                runScript("javascript:RE.setTextAlign(\"left\")");
                break;
            case Gravity.RIGHT:
                runScript("javascript:RE.setTextAlign(\"right\")");
                break;
            case Gravity.CENTER_VERTICAL:
                runScript("javascript:RE.setVerticalAlign(\"middle\")");
                break;
            case Gravity.CENTER:
                // CENTER is CENTER_VERTICAL|CENTER_HORIZONTAL, so both axes are set.
                runScript("javascript:RE.setVerticalAlign(\"middle\")");
                runScript("javascript:RE.setTextAlign(\"center\")");
                break;
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        a.recycle();
    }

    private void onCallback(String text) {
        // Strips the scheme from the already URL-decoded text, caches the rest as the current HTML
        // and passes it to the text listener.
        html = text.replaceFirst("re-callback://", "");
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(html);
        }
    }

    private void runScript(String script) {
        // Before the page is ready a direct evaluate would be lost, so the script is queued and
        // onPageFinished runs it.
        if (ready) {
            evaluate(script);
        } else {
            pendingScripts.add(script);
        }
    }

    private String readAsset(String file) {
        String result = "";
        InputStream inputStream = null;
        try {
            // Lines are joined with '\n', so the result always ends in a newline. On an
            // IOException the text read so far, possibly "", is returned.
            inputStream = activity.getAssets().open(file);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String receiveString;
                while ((receiveString = reader.readLine()) != null) {
                    result += receiveString + '\n';
                }
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private boolean isWithinDir(String baseDir, String path) {
        // Canonical paths resolve ".." and symlinks before comparing. The separator is appended so
        // that "/a/bc" does not count as inside "/a/b". Any IOException yields false.
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String escapeJs(String s) {
        // Backslashes are escaped first so the later escapes are not doubled. A null input becomes
        // the text "null". % becomes the JavaScript hex escape \x25, so it stays a literal percent
        // sign even when the script goes through loadUrl as a URL.
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("%", "\\x25").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void onUpdateCallback(String text) {
        // Unlike onCallback, this refreshes the cached HTML without notifying the text listener.
        html = text.replaceFirst("re-update-callback://", "");
    }

    @SuppressLint("NewApi")
    private void evaluate(String js) {
        // On KitKat and later the script runs through evaluateJavascript with no result callback,
        // where the "javascript:" prefix parses as a harmless statement label. Older versions run
        // it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl(js);
        }
    }

    private void onStateCallback(String text) {
        // An English locale keeps the uppercasing independent of the device locale, so names match
        // the enum constants.
        String state = text.replaceFirst("re-state://", "").toUpperCase(Locale.ENGLISH);

        List<TextStyle> styles = new ArrayList<TextStyle>();
        // Collect every style whose name appears in the state string
        for (TextStyle type : TextStyle.values()) {
            // A substring test, so any constant name appearing anywhere in the state string adds
            // that style.
            if (TextUtils.indexOf(state, type.name()) != -1) {
                styles.add(type);
            }
        }

        // The state listener gets the raw uppercased string, and the decoration listener gets the
        // same string plus the matched styles.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
        if (decorationChangeListener != null) {
            decorationChangeListener.onDecorationChanged(state, styles);
        }
    }

    public void requestImagesList() {
        runScript("javascript:RE.getImagesList();");
    }

    public void loadContent(FileEntity entry, int nextImageSuffix) {
    	// Builds a standalone page: the head asset, an editor div carrying the given suffix (the
    	// parameter, not the field), the cached html, then the tail asset.
    	String previewHtml = readAsset("editor_head") + "<div id= \"editor\" contentEditable=\"true\" nextimagesuffix=\""
                + nextImageSuffix + "\"" + " lenovoversion=\"1.0\">";
        previewHtml = previewHtml + html + readAsset("editor_tail");
        String notePath = activity.getFilesDir() + "/editor.html";
        // The page is written to the app's files dir first and then copied to the account download
        // folder.
        CommonUtils.writeFile(notePath, previewHtml);
        String localPath = PreferenceStore.getInstance().getDownloadPosition(AppContext.userId)
                + "/" + entry.pathType + entry.path;

        CommonUtils.copyFile(notePath, localPath);

        // The entry's hash is refreshed from the copied file, so it matches what was written.
        entry.hash = FileHashUtils.getFileHash(new File(localPath));
    }

    @Override
    protected void onCreateContextMenu(ContextMenu contextMenu) {
        //do nothing
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Only commitText is sent to the WebView's own connection. Every other input call uses
        // BaseInputConnection's behaviour for a non-full editor.
        return new EditorInputConnection(ic, this, false);
    }

    /**自定义的EditorInputConnection*/
    class EditorInputConnection extends BaseInputConnection {
        private InputConnection ic;
        public EditorInputConnection(InputConnection ic, View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
            this.ic = ic;
        }
        //当处理(提交)输入的文本时调用
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return ic.commitText(text, newCursorPosition);
        }

    }

    /**
     * 设置背景
     */
    @Override
    public void setBackground(Drawable drawable) {
        // The drawable is encoded as a base64 PNG data URL and set as the page's background image.
        // The bitmap is recycled only after encoding, and the View's own background is left
        // unchanged.
        Bitmap bitmap = CommonUtils.drawableToBitmap(drawable);
        String base64 = CommonUtils.bitmapToBase64(bitmap);
        bitmap.recycle();
        runScript("javascript:RE.setBackgroundImage('url(data:image/png;base64," + base64 + ")');");
    }

    /**
     * 设置背景通过url地址
     */
    public void setBackground(String urlString) {
        // The string is placed unescaped into a CSS url() inside a single-quoted script string.
        runScript("javascript:RE.setBackgroundImage('url(" + urlString + ")');");
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * 设置背景
     */
    @Override
    public void setBackgroundResource(int resource) {
        // Decodes the resource and applies it as a page background, like setBackground(Drawable).
        Bitmap bitmap = CommonUtils.decodeBitmapResource(getContext(), resource);
        String base64 = CommonUtils.bitmapToBase64(bitmap);
        bitmap.recycle();
        runScript("javascript:RE.setBackgroundImage('url(data:image/png;base64," + base64 + ")');");
    }

    public void setEditorBackgroundColor(int color) {
        // Colors the native View, not the page.
        setBackgroundColor(color);
    }


    public void setEditorFontColor(int color) {
        String hex = toHexColor(color);
        runScript("javascript:RE.setBaseTextColor('" + hex + "');");
    }

    public void setEditorFontSize(int px) {
        // The value is sent with a px unit, e.g. 16 becomes '16px'.
        runScript("javascript:RE.setBaseFontSize('" + px + "px');");
    }

    public void setEditorHeight(int px) {
        runScript("javascript:RE.setHeight('" + px + "px');");
    }

    public void setEditorWidth(int px) {
        runScript("javascript:RE.setWidth('" + px + "px');");
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int fontSize) {
        // The size is sent as a bare number, with no unit.
        runScript("javascript:RE.setFontSize('" + fontSize + "');");
    }


    /**
     * 设置标题
     */
    public void setHeading(int heading) {
        runScript("javascript:RE.setHeading('" + heading + "');");
    }

    /**
     * 设置HTML，兼容中文和特殊符号
     */
    public void setHtml(String contents) {
        if (contents == null) {
            contents = "";
        }
        try {
            // URL-encoding keeps quotes, newlines and non-ASCII text from breaking the script
            // string, and spaces become '+'. UTF-8 is always supported, so the catch is not
            // reached.
            runScript("javascript:RE.setHtml('" + URLEncoder.encode(contents, "UTF-8") + "');");
        } catch (UnsupportedEncodingException e) {
            //No handling
        }
        // The cache takes the raw contents at once, before the page has applied them.
        html = contents;
    }

    public void setNextImageSuffix(int nextImageSuffix){
    	this.nextImageSuffix = nextImageSuffix;
    }
    
    public void getNextSuffix(){
    	runScript("javascript:RE.getNextCount();");
    }

    public void setOnDecorationChangeListener(OnDecorationChangeListener listener) {
        decorationChangeListener = listener;
    }

    public void setOnInitialLoadListener(OnInitialLoadListener listener) {
        initialLoadListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding is applied both to the native view and, in px, to the page.
        runScript("javascript:RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '" + bottom + "px');");
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // Start and end are used as left and right, whatever the layout direction.
        setPadding(start, top, end, bottom);
    }

    public void setPlaceholder(String placeholder) {
        runScript("javascript:RE.setPlaceholder('" + placeholder + "');");
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * 设置编辑时的背景颜色
     */
    public void setTextBackgroundColor(int color) {
        // Both scripts go through the same queue, so prepareInsert always runs before the color
        // command.
        runScript("javascript:RE.prepareInsert();");
        String hex = toHexColor(color);
        runScript("javascript:RE.setTextBackgroundColor('" + hex + "');");
    }
    /**
     * 设置编辑时的字体颜色
     */
    public void setTextColor(int color) {
        runScript("javascript:RE.prepareInsert();");
        String hex = toHexColor(color);
        runScript("javascript:RE.setTextColor('" + hex + "');");
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void setUrl(String url) {
        // Stored for comparison in onPageFinished.
        this.url = url;
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript is required for both the RE commands and the bridge.
        getSettings().setJavaScriptEnabled(true);

        // Page scripts reach JsBridge under the name nativeonclicklistener.
        addJavascriptInterface(new JsBridge(), "nativeonclicklistener");
        // On a first load ready is still false, so these two requests wait in the queue until the
        // page finishes.
        getNextSuffix();
        requestImagesList();
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setDefaultTextEncodingName("utf-8");
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A different page finishing sets ready back to false, so later commands queue
                // again.
                ready = url.equalsIgnoreCase(NoteEditor.this.url);
                Log.e("NoteEditor", "Ready to edit: " + ready);
                if (ready) {
                    for (String script : pendingScripts) {
                        evaluate(script);
                    }
                    pendingScripts.clear();
                }
                if (initialLoadListener != null) {
                    // The load listener is called even when ready is false, with that result.
                    initialLoadListener.onLoaded(ready);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation dismisses the popup, including callback URLs.
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
                String decode;
                try {
                    // The whole URL is decoded for the handlers, but the prefix tests use the raw
                    // url.
                    decode = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // No handling
                    return false;
                }

                if (TextUtils.indexOf(url, "re-callback://") == 0) {
                    NoteEditor.this.onCallback(decode);
                    // Returning true consumes the callback URL so the WebView does not navigate to
                    // it.
                    return true;
                }
                if (TextUtils.indexOf(url, "re-state://") == 0) {
                    NoteEditor.this.onStateCallback(decode);
                    return true;
                }
                if (TextUtils.indexOf(url, "re-update-callback://") == 0) {
                    NoteEditor.this.onUpdateCallback(decode);
                    return true;
                }
                // URLs that are not callbacks get the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        loadUrl(url);
        // Gravity scripts are queued behind the earlier requests and run after the load.
        applyGravity(activity, attributes);
    }
    final class JsBridge{

    	@JavascriptInterface
    	public void onGetImageSuffixCount(String index){
    		Log.e("jsCallback", "next image suffix: " + index);
    		// A non-numeric index throws NumberFormatException.
    		nextImageSuffix = Integer.parseInt(index);
    	}
    	
    	 @JavascriptInterface
    	 public void onImageClicked(String img, String[] images){
    		 Log.e("jsCallback", "clicked image: " + img);
    		 // The index counts only kept entries. For example, with images ["", "a", "b"] and
    		 // clicked "b", the blank is skipped, "a" goes to 0 and imgIndex becomes 1.
    		 int imgIndex = 0;
            ArrayList<FileEntity> fileList = new ArrayList<FileEntity>();
    		 Log.e("jsCallback",  "images count: " + images.length);
    		 for (int i = 0; i < images.length; i++) {
    			 Log.e("jsCallback",  "images source " + i + ": "+images[i]);

                if (StringUtils.isEmpty(images[i].trim())) {
                    continue;
                }

				FileEntity file = parseFileEntity(images[i]);
				if (file != null) {
					if (images[i].equals(img)) {
						imgIndex = fileList.size();
					}
					fileList.add(file);
				}

			}
    		// A blank click, or a clicked source not in the list, opens at the first image.
    		if (StringUtils.isEmpty(img.trim())) {
    			imgIndex = 0;
			}
			 if( fileList.size() >0){
	    			 // The list and start index are stored in the shared holder before the preview
	    			 // starts, and the flag marks it as a note preview.
	    			 SharedFileHolder.setFiles(fileList, imgIndex);
	    			 Intent intent = new Intent(activity,PreviewPhotoActivity.class);
	    			 intent.putExtra("is_note_preview", true);
	    			 activity.startActivity(intent);
	    		 }
    	 }

    	
    	@JavascriptInterface
    	public void onInitImagesList(final String[] v, final String[] dataStrings){
    		Log.e("jsCallback","onInitImagesList list images count: "+v.length);
    		// Work moves to the UI thread because WebView script calls and the suffix counter are
    		// used there.
    		activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < v.length; i++) {
						final String imgStr = v[i];
						final String dataStr = dataStrings[i];
		                FileEntity file = parseFileEntity(dataStrings[i]);
		                String accountDir = PreferenceStore.getInstance().getDownloadPosition(AppContext.userId);
		                // Entries whose resolved path leaves the account download folder, e.g.
		                // through "..", are skipped completely, including the suffix update.
		                if (file != null && isWithinDir(accountDir, accountDir + "/" + file.pathType + file.path)) {
		                	String localPath = accountDir + "/" + file.pathType + file.path;
			            	 NoteEditor.this.updateImage(imgStr, "./loading.gif", dataStr);

		                	File f = new File(localPath);
		                	if (f.exists() && f.isFile()) {
		    			        String imgString = "file://" + localPath;
		    			        NoteEditor.this.updateImage(imgStr, imgString, dataStr);
		                	} else {
		            			ImageLoader.loadImage(file, 4, new ImageLoadCallback() {
		    						@Override
		    						public void onImageLoaded(int code, String info,
		    								BitmapDrawable bitmap) {
		    		                    // On success, info is used as the image source; otherwise
		    		                    // a failure image is shown.
		    		                    if (code == AppConfig.STATUS_SUCCESS) {
		    		                        NoteEditor.this.updateImage(imgStr, info, dataStr);
		    		                    } else {
		    		                    	NoteEditor.this.updateImage(imgStr, "./loading_image_failed.png", dataStr);
		    		                    }
		    						}
                            		
		                        });
		                	}

	    					int suffixId = parseImageIndex(imgStr);
	    					// For example, a parsed index of 12 raises a counter of 12 or less to
	    					// 13.
	    					if (suffixId >= nextImageSuffix) {
	    						nextImageSuffix = suffixId + 1;
	    					}
		                }
					}
				}
			});
    	}
    	
    	public int parseImageIndex(String s) {
    		// Skips the first six characters of the id and parses the rest as an integer.
    		return Integer.parseInt(s.substring(6));
    	}
    	
    	public FileEntity parseFileEntity(String s) {
    		// Returns null only for null or blank input; any other input yields an entry, possibly
    		// with no fields set.
    		if (s == null || StringUtils.isEmpty(s.trim())) {
    			return null;
			}
    		FileEntity e = new FileEntity();
    		// Expects key=value pairs joined by '&', e.g. "path=/a/b.jpg&neid=7" sets path, name
    		// and neid 7. Unknown keys are ignored.
    		String[] ss = s.trim().split("&");
    		for (String string : ss) {
    			String[] sss = string.split("=");
    			// split drops trailing empty strings, so "path=" gives one part and is skipped. A
    			// value containing '=' keeps only the text before it.
    			if (sss.length == 1) continue;
    			if ("path".equals(sss[0])) {
    				e.path = sss[1];
    				e.name = CommonUtils.getFileName(e.path);
    			}
    			if ("path_type".equals(sss[0])) {
    				e.pathType = sss[1];
				}
    			if ("neid".equals(sss[0])) {
    				// A non-numeric neid throws NumberFormatException.
    				e.neid = Integer.parseInt(sss[1]);
				}
    			if ("prefix_neid".equals(sss[0])) {
    				e.prefix_neid = sss[1];
				}
    			if ("from".equals(sss[0])) {
    				e.from = sss[1];
				}
    			if ("rev".equals(sss[0])) {
    				e.rev = sss[1];
				}
    			if ("hash".equals(sss[0])) {
    				e.hash = sss[1];
				}
    		}
    		return e;
    	}
    }

    public void setJustifyCenter() {
        runScript("javascript:RE.setJustifyCenter();");
    }

    public void setJustifyLeft() {
        runScript("javascript:RE.setJustifyLeft();");
    }

    public void setJustifyRight() {
        runScript("javascript:RE.setJustifyRight();");
    }

    public void setBold() {
        runScript("javascript:RE.setBold();");
    }

    public void setOrderedList() {
    	runScript("javascript:RE.setInsertOrderedList();");
    }

    public String getHtml() {
    	    	
        // Returns the cached HTML, which is only as current as the last setHtml or page callback.
        return html;
    }

    public int getNextImageSuffix(){
    	return nextImageSuffix;
    }
    
    public void setUnorderedList() {
    	runScript("javascript:RE.setInsertUnorderedList();");
    }

    /**
     * 插入
     */
    public void insertColumn() {
        runScript("javascript:RE.prepareInsert();");
        runScript("javascript:RE.insertNewColumn();");
    }

    public void insertImage(final String url, final String alt,String id,String style) {
        // prepareInsert is queued ahead of the insert, so the queue order is kept.
        runScript("javascript:RE.prepareInsert();");
        runScript("javascript:RE.insertImage1('" + url + "', '" + alt + "', '" + id + "', '" + style + "');");
    }

    public void updateImage(final String url, final String alt, final String id) {
        // Each argument is escaped before being placed in the single-quoted script call.
        runScript("javascript:RE.updateImage('" + escapeJs(url) + "', '" + escapeJs(alt) + "', '" + escapeJs(id) + " ');");
    }

    public void deleteImage(String imgStrings) {
        runScript("javascript:RE.deleteImage('" + imgStrings + "');");
    }

    public void disableEditable(boolean isDraggable) {
        runScript("javascript:RE.disableEditable();");
    }

    /** Waits in the background until the page is ready, then runs the script. */
    private class LoadContentTask extends AsyncTask<Void, Void, Void> {
        private String url;

        public LoadContentTask(String url) {
            this.url = url;
        }

        private synchronized void waitMillis(long mills) {
            try {
                // wait needs this object's monitor, which the synchronized method holds. It
                // returns after the timeout, and interruptions are ignored.
                wait(mills);
            } catch (InterruptedException e) {

            }
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Polls every 100 ms until the page reports ready.
            while (!ready) {
                waitMillis(100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread and calls evaluate directly, bypassing the pending queue.
            evaluate(url);
        }
    }


    public static interface OnInitialLoadListener {
        /**
         * Receives the ready flag computed in onPageFinished.
         */
        void onLoaded(boolean isDraggable);
    }

    public static interface OnStateChangeListener {
        void onStateChanged(String text);
    }

    public static interface OnDecorationChangeListener {
        void onDecorationChanged(String text, List<TextStyle> types);
    }

    public static interface OnTextChangeListener {
        void onTextChanged(String text);
    }


}
