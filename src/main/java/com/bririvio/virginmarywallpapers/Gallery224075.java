/*
 * Shows a grid of thumbnails for the gallery's asset images and lets the user open one, share it,
 * or set it as wallpaper from a long-press context menu. onCreate sizes the columns from the
 * display, builds the layout manager and PhotoAdapter, and registers a receiver for
 * wallpaper-change broadcasts, which onDestroy unregisters. A tap goes through PhotoViewHolder to
 * openPhotoContent. A long press adds menu items whose group id picks the action and whose item id
 * carries the adapter position. The wallpaper action first asks for external-storage write
 * permission and parks the position in selectedPosition so onRequestPermissionsResult can resume
 * it; then the asset is either exported and offered to a "set as" chooser, or streamed straight
 * into WallpaperManager.
 */
package com.bririvio.virginmarywallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Gallery view for wallpapers and images

public class Gallery224075 extends AndromoActivity implements ItemClickListener {

    /**
     * Created in onCreate only when the layout has a recycler view; otherwise it stays null.
     */
    Gallery224075.PhotoAdapter adapter = null;
    protected RecyclerView recyclerView = null;
    protected RecyclerView.LayoutManager layoutManager = null;

    /**
     * -1 means not yet known; onCreate fills it from AppConfig.getContentIndex.
     */
    int contentId = -1;
    /**
     * Set to 2 just before a permission request; the rationale dialog's listener reads it when
     * clicked, and onRequestPermissionsResult matches case 2 against it.
     */
    int permissionRequestCode = 0;
    private int lastSelected = -1;
    /**
     * Position whose wallpaper action is waiting on the permission answer, read again once the
     * grant arrives.
     */
    private int selectedPosition = 0;

    /**
     * Static and evaluated once when the class loads; it gates both the wallpaper menu entry and
     * the two wallpaper setters.
     */
    private static boolean wallpaperEnabled = !AppFeatures.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.DialogHelper dialogHelper = new AndromoActivity.DialogHelper();

    /**
     * True only between a direct WallpaperManager.setStream call and the change broadcast it
     * causes, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, tying its lifetime to this activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * columnWidth and spanCount are computed in onCreate from the display size; layoutType 1
     * selects a grid, any other value a linear list.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast, but only for a change
     * this screen started.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!wallpaperPending) return;
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            // Cleared after the first toast so later broadcasts are ignored until the next set.
            wallpaperPending = false;
        }

    }

    private Uri exportPhoto(int idx, boolean wallpaper) {
        File dst = null;
        String filePath = getPhotoPath(idx);
        // An empty entry in the photo array means no image for that index.
        if (filePath == "") return null;
        Uri src = Uri.parse(filePath);
        if (src == null) return null;

        // For a path like Gallery224075/gallery_0/rose.jpg the last segment is rose.jpg and the
        // extension is .jpg, taken from the last dot.
        String fileName = src.getLastPathSegment();
        String fileExt = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper exports keep the extension but replace the base name, so rose.png becomes
        // wallpaper.png, then wallpaper1.png and so on.
        if (wallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                fileExt = ".jpg";
            }
        } else {
            // Plain exports keep the asset's own file name and extension.
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }
        }

        File targetDir;
        // getExternalStoragePublicDirectory exists from API 8 on; older builds assemble the same
        // Pictures path by hand, so both branches reach the same subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Virgen Maria wallpapers");
        } else {
            targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Virgen Maria wallpapers");
        }
        if (!targetDir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // output stream throws an IOException, which the catch below handles.
            targetDir.mkdirs();
        }

        String targetFileName = targetDir.getAbsolutePath();
        if (targetFileName != null) {
            targetFileName = uniqueFilePath(targetFileName, fileName, fileExt);
        }

        Uri dstUri = null;
        if (targetFileName != null) {
            dstUri = Uri.parse(targetFileName);
            if (dstUri != null) dst = new File(dstUri.getPath());
        }
        if (dst != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset throws here and lands in the catch.
                copyAssetToFile(getResources().getAssets().openFd(filePath), dst);
                // The scan broadcast makes the new file show up in media-store queries and gallery
                // apps.
                Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // The partial copy is removed, so getMediaUri finds no file and nothing is offered.
                dst.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return dstUri;
    }

    /**
     * Resolves a file to its media-store content URI by matching the DATA column against the
     * absolute path. If no row matches and the file exists, it inserts a row holding only that
     * path and returns the new URI. It returns null when there is neither a row nor a file.
     */
    private static Uri getMediaUri(final Context context, final File file) {
        final String path = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { path },
                null);

        if (cursor != null && cursor.moveToFirst()) {
            // With an _ID of 42 the result is the external images content URI with /42 appended.
            final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            // The cursor is closed before the insert, so each branch releases it.
            if (cursor != null) cursor.close();
            if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);

                // ContentResolver.insert returns the new row's URI, or null if the provider
                // refuses the row.
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFilePath(String basePath, String fileName, String fileExt) {
        File checkFile = null;
        String fullFileName = fileName + fileExt;
        checkFile = new File(basePath, fullFileName);
        int cnt = 0;
        while (checkFile.exists()) {
            ++cnt;
            fullFileName = fileName + cnt + fileExt;
            checkFile = new File(basePath, fullFileName);
        }
        return "file://" + basePath + File.separator + fullFileName;
    }

    /**
     * Streams the asset into dst in 8 KB chunks, logs and rethrows any IOException, and closes
     * both streams in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buf = new byte[8192];
            while (true) {
                int len = in.read(buf);
                // read returns -1 only at end of stream; a short read still writes just len bytes.
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the asset path by indexing the photo_files array and prefixing the
     * gallery folder; empty entries come back unchanged. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int idx) {
        String[] photos = getResources().getStringArray(R.array.Gallery224075_photo_files);
        String res = photos[idx];
        if (res != "") {
            res = "Gallery224075/gallery_0/" + res;
        }
        return res;
    }

    /**
     * Entry point for the wallpaper action after permission is settled; it picks between the
     * chooser path and a direct WallpaperManager call.
     */
    private void setAsWallpaper(int idx) {
        // Bail early if wallpapers cannot be set
        if (!wallpaperEnabled) {
            return;
        }

        // Set as wallpaper
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD ||
                WallpaperCompat.useAttachData()) {
            // Gingerbread and later, or any build where WallpaperCompat.useAttachData() is true,
            // hands the image to another app through setPhotoAs.
            setPhotoAs(idx);
        } else {
            String file = getPhotoPath(idx);
            if (file != "") {
                try {
                    // Set before setStream so the change broadcast it triggers finds the flag true
                    // and shows the success toast.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(file);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        // Closing in finally releases the asset stream even when setStream throws.
                        is.close();
                    }
                    Analytics.logEvent("Photo", "Set as wallpaper", file);
                } catch (IOException e) {
                    // Reset on failure so a later, unrelated wallpaper change does not produce a
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(Gallery224075.this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the image, turns it into a media-store URI, and offers it through an
     * ACTION_ATTACH_DATA chooser. If no activity can take the chooser, it falls back to
     * WallpaperCompat's custom handler, or else to setting the wallpaper directly.
     */
    private void setPhotoAs(int idx) {
        if (!wallpaperEnabled) return;

        // Call the code to set the wallpaper
        String file = getPhotoPath(idx);
        if (file != "") {
            // wallpaperEnabled is always true past the guard above, so exports from here always
            // use the "wallpaper" base name.
            Uri exportedUri = exportPhoto(idx, wallpaperEnabled);
            // The receiving app gets a content URI with grant flags rather than the raw file path.
            Uri uri = getMediaUri(this, new File(exportedUri.getPath()));
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let whichever app is picked open the content URI without holding
                // storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent destIntent = Intent
                        .createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chooser in its own task.
                destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Analytics.logEvent("Photo", "Set picture as", file);
                try {
                    startActivity(destIntent);
                } catch (ActivityNotFoundException e) {
                    // If startActivity finds no handler for the chooser, a custom handler from
                    // WallpaperCompat takes precedence over the direct setStream fallback.
                    if (WallpaperCompat.hasCustomHandler()) {
                        WallpaperCompat.openCustomHandler(this);
                    } else {
                        try {
                            if (file != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(file);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    Analytics.logEvent("Photo", "Set as wallpaper", file);
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery224075.this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // do nothing.
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoContent(int idx) {
        // Start the content view activity.
        try {
            // The content screen is looked up by class name at run time; if it cannot be found,
            // the tap simply does nothing.
            Class theClass = Class
                    .forName("com.bririvio.virginmarywallpapers.Gallery224075_Content");
            Intent intent = new Intent(this, theClass);
            // CLEAR_TOP reuses an existing content screen in the back stack instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content screen must read the position under this same "index_position" key.
            intent.putExtra("index_position", idx);
            ContentLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id chooses the action (1 wallpaper, 3 share, 2 view), and the item id is the
     * adapter position set in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retval = true;

        int idx = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, meaning the menu was built without a valid position, so
        // the base class handles the item.
        if (idx == -1) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId())
        {
            case 1: // Set as wallpaper
                // Process individual context menu
                if (wallpaperEnabled) {
                    // The position is saved before any request because the permission answer
                    // arrives later, in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedPosition = idx;

                    // Check for permission first, and then continue with existing functionality
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // This is true when the user has already denied the permission once, so a
                        // dialog explains the request before asking again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show rationale to the user
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, final int which) {
                                    // Only the OK button requests the permission; Cancel closes
                                    // the dialog and the wallpaper is not set.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery224075.this,
                                                new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                }, permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dl)
                                    .setNegativeButton(android.R.string.cancel, dl)
                                    .create()
                                    .show();
                        } else {
                            // Request for permission
                            ActivityCompat.requestPermissions(this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, permissionRequestCode);
                        }
                    } else {
                        // Permission already available
                        setAsWallpaper(selectedPosition);
                    }

                }
                break;
            case 3: // Share this photo
                // Process individual context menu
                if (shareEnabled) {
                    Intent shareIntent = null;
                    // The type is always image/jpeg, whatever the asset's extension.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String file = getPhotoPath(idx);
                    if (file != "") {
                        // The stream is a content URI made from the FileAssetProvider authority
                        // plus the asset path, e.g.
                        // .../FileAssetProvider/Gallery224075/gallery_0/rose.jpg; the provider has
                        // to resolve that path inside the assets.
                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.bririvio.virginmarywallpapers.provider.FileAssetProvider/"
                                        .concat(String.valueOf(file))));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }
                    // The chooser starts only when the entry was non-empty.
                    if (shareIntent != null) startActivity(shareIntent);
                }
                break;
            case 2: // View this photo
                // Do nothing. This is handled elsewhere.
                break;
            default:
                retval = super.onContextItemSelected(item);
                break;
        }

        return retval;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered first thing, so the receiver is in place for any wallpaper set from this
        // screen; onDestroy removes it.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Perform initialization duties
        if (contentId == -1) {
            contentId = AppConfig.getContentIndex(this);
        }
        setActivityTitle(R.string.Gallery224075_activity_title);

        // Initialize the grid view
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Layout calculation for GridView
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For a 1080x1920 display: min(360, 640) = 360 and 1080/360 = 3 columns. For
            // 1000x1600: min(333, 533) = 333 and 1000/333 = 3.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // A remainder rounds the count up; in the 1000-wide case 3 < 3.003, so the count
            // becomes 4.
            if (spanCount < ((double) display.getWidth() / columnWidth)) {
                spanCount += 1;
            }
            // The width is then shrunk so the columns fill the display exactly, e.g. 1000/4 = 250.
            columnWidth = display.getWidth() / spanCount;

            // Tells RecyclerView that item changes do not alter its own size, which saves relayout
            // passes.
            recyclerView.setHasFixedSize(true);

            // Initialize the layout manager
            switch (layoutType) {
                case 1:  // Grid view
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:  // List view
                default: // Default
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // columnWidth becomes the square thumbnail size, and this activity receives tile
            // clicks through ItemClickListener.
            adapter = new Gallery224075.PhotoAdapter(this, columnWidth, this);
            // Spacing decoration is added only in grid mode.
            if (layoutType == 1) {
                GridSpacingDecoration spacingDecoration =
                        new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(spacingDecoration);
            }
            recyclerView.setAdapter(adapter);

        }

        // Load advertisements
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The same banner load runs again in loadAds.
        AdBanner.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Process the result of the permission request
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        boolean handled = true;

        // Only request code 2 is consumed here. An empty grantResults array, as after a cancelled
        // request, leaves the wallpaper unset. Other codes go to the base class.
        switch (requestCode) {
            case 2: { // WRITE_EXTERNAL_STORAGE
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
            }
            break;

            default:
                handled = false;
        }

        // If this was handled by this method, return here, otherwise pass on.
        if (handled) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final String[] getActivityClasses() {
        // The list of activity classes comes from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo Index";
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery224075_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    protected final boolean shouldShowRatingPrompt() {
        // Whether a rating prompt appears is delegated to the shared static DialogHelper with the
        // "none" key.
        return dialogHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        // The layout must provide the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        // Runs the base behaviour, then loads the banner into the same contentAdLayout that
        // onCreate uses.
        super.loadAds();
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    // Adapter for the RecyclerView
    public static final class PhotoAdapter extends RecyclerView.Adapter<Gallery224075.PhotoAdapter.PhotoViewHolder> {

        /**
         * Thumbnails come from the photo_index_files array, while the wallpaper and share actions
         * use the same position to index photo_files. The tile showing entry i therefore acts on
         * entry i of that other array.
         */
        Resources r = null;
        String[] photoFiles = null;
        private final LayoutInflater inflater;
        private ImageCache imageLoader =  null;
        private int thumbSize = 0;
        int photoIndexResId = R.array.Gallery224075_photo_index_files;

        private ItemClickListener clickListener = null;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            r = context.getResources();
            // The item count is fixed when the adapter is built.
            photoFiles = r.getStringArray(photoIndexResId);

            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder pvh, int position) {
            if (pvh == null) {
                // Do nothing
                return;
            }
            final ImageView thumbnailView = pvh.thumbnail;
            if (thumbnailView == null) {
                return;
            }
            // Thumbnails live in the same asset folder that getPhotoPath uses.
            String resName = "Gallery224075/gallery_0/" + photoFiles[position];
            ImageLoadCallback callback = new ImageLoadCallback(thumbnailView, resName);
            // The view is tagged with the requested path before loading. When loadDrawable returns
            // a cached drawable at once, it is shown and the tag cleared; otherwise the callback,
            // which holds the view and path, fills it in later.
            thumbnailView.setTag(resName);

            BitmapDrawable thumbnail = imageLoader.loadDrawable(resName, callback);
            if (thumbnail != null) {
                thumbnailView.setImageDrawable(thumbnail);
                thumbnailView.setTag(null);
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false takes layout params from the parent without adding
            // the view to it; RecyclerView attaches it itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }

        // View holder for the RecyclerView
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            /**
             * Wires a tile's click to openPhotoContent and its long press to the context menu. The
             * menu listener is registered only when at least one of wallpaper or share is enabled.
             */
            ImageView thumbnail = null;
            private ItemClickListener listener = null;

            public PhotoViewHolder(View v, int thumbSize, ItemClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a thumbSize by thumbSize square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than stored at bind time, so it
                    // follows later moves in the adapter.
                    int pos = getAdapterPosition();
                    listener.openPhotoContent(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; onContextItemSelected reads it back with
                // getItemId.
                int idx = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group 1 is decoded as the wallpaper action.
                    menu.add(1, idx, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group 3 is decoded as the share action.
                    menu.add(3, idx, 0, R.string.photo_context_menu_share);
                }
            }

        }
    /* End list adapter */
    }
}
