/*
 * Shows bundled photo assets in a grid and lets the user open one, set it as the wallpaper or
 * share it from a long-press context menu. A tap passes the adapter position to openPhotoContent,
 * which starts a detail screen with that index. The context menu puts the same position in the
 * item id and the action in the group id (1 wallpaper, 3 share), and onContextItemSelected
 * dispatches on that group. For a wallpaper, the screen first asks for storage write permission,
 * keeping the index in pendingItemId until the result comes back. It then either exports the asset
 * and offers an attach-data chooser, or writes it through WallpaperManager and waits for the
 * wallpaper-changed broadcast to confirm.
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
import android.content.res.AssetManager;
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

public class Gallery224076 extends AndromoActivity implements ItemClickListener {
    /**
     * Static, so the nested static view holder can read it. It is computed once when the class
     * loads and decides whether the wallpaper menu entry exists and whether any wallpaper path
     * runs.
     */
    private static boolean wallpaperEnabled = !AppFeatures.isWallpaperDisabled();
    /**
     * Never changed in this class; it is checked both when the context menu is built and again
     * when a share item is handled.
     */
    private static boolean shareEnabled = true;

    /**
     * -1 means the content index has not been looked up yet; onCreate fills it.
     */
    int contentId = -1;

    /**
     * One helper shared by every instance; shouldShowRatingPrompt is its only user here.
     */
    private static AndromoActivity.DialogHelper dialogHelper = new AndromoActivity.DialogHelper();
    private int lastIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver. The success toast therefore appears only while a write started from this screen is
     * pending.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it reads and clears
     * this activity's wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Set to 2 before each storage permission request; onRequestPermissionsResult handles only
     * case 2.
     */
    int permissionRequestCode;
    /**
     * Holds the chosen photo index across the asynchronous permission request, so the result
     * callback knows which photo to use.
     */
    private int pendingItemId;

    /**
     * Copies the asset for itemId into the public Pictures subfolder under a fresh name. It
     * returns that file Uri, or null when the photo path is empty. An IOException during the copy
     * is printed, the partial file is deleted and a failure toast shown. The Uri is still
     * returned; findMediaUri then yields null because the file is gone.
     */
    private Uri exportPhoto(int itemId, boolean createUniqueCopy) {
        String assetPath = getPhotoPath(itemId);
        File outFile = null;
        Uri fileUri = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String path = assetUri.getLastPathSegment();
                // Keeps everything from the last dot on, so an asset named photo_3.jpg gives
                // ".jpg".
                String extension = path.substring(path.lastIndexOf("."));
                String fileName = "";

                // openSetPictureChooser passes wallpaperEnabled, which is true on that path, so
                // exported copies are named wallpaper plus a numeric suffix, such as
                // wallpaper.jpg, wallpaper1.jpg, and so on.
                if (createUniqueCopy) {
                    if (path != null && !"".equals(path)) {
                        extension = path.substring(path.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        path = fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (path != null && !"".equals(path)) {
                        fileName = path;
                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File targetDir;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO) on. Older releases
                // build the same Pictures subfolder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Virgen Maria wallpapers");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Virgen Maria wallpapers");
                }

                // mkdirs() failure is not checked. In that case the copy below fails with an
                // IOException, which is printed and shown as a failure.
                if (!targetDir.exists())
                    targetDir.mkdirs();

                String folderPath = targetDir.getAbsolutePath();
                if (folderPath != null) {
                    folderPath = buildUniqueFileUri(folderPath, fileName, extension);
                }

                if (folderPath != null)
                    fileUri = Uri.parse(folderPath);
                if (fileUri != null)
                    outFile = new File(fileUri.getPath());

                if (outFile != null) {
                    try {
                        AssetManager assets = getResources().getAssets();
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. For a compressed asset it throws FileNotFoundException, an
                        // IOException, which the catch below handles like any other copy failure.
                        copyAssetToFile(assets.openFd(assetPath), outFile);

                        // Asks the media scanner to index the new file. If findMediaUri runs
                        // before the scan finishes, it inserts the MediaStore row itself.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy is removed, so findMediaUri finds no file and nothing
                        // is offered.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return fileUri;
    }

    /**
     * Looks for the MediaStore image row whose DATA column equals the file's absolute path. If
     * none exists and the file is on disk, it inserts a row holding only DATA and returns that
     * Uri. It returns null when there is neither a row nor a file, and the cursor is closed on
     * both branches before returning.
     */
    private static Uri findMediaUri(Context context, File file) {
        final String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri contentUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // A matching row with _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) cursor.close();
        return contentUri;
    }

    private static String buildUniqueFileUri(String folderPath, String fileName, String fileExt) {
        String checkFileName = fileName + fileExt;

        // find an unused file name
        File checkFile = new File(folderPath, checkFileName);
        int suffix = 0;
        while (checkFile.exists()) {
            // Pre-increment, so the first numbered candidate uses 1, not 0.
            checkFileName = fileName + ++suffix + fileExt;
            checkFile = new File(folderPath, checkFileName);
        }

        return "file://" + folderPath + File.separator + checkFileName;
    }

    /**
     * Copies the asset in 8 KB chunks. Errors are printed and rethrown, so exportPhoto's catch
     * still sees them and deletes the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File outFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            int len;

            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
            // read returns -1 at end of stream. A chunk can be shorter than the buffer, so only
            // the first len bytes are written.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Closing the BufferedOutputStream flushes its last buffered bytes, so the file is
                // complete only after this finally block has run.
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid index to an asset path of the form "Gallery224076/gallery_1/<name>" using the
     * photo_files string array. The index must be within that array. An empty entry yields "",
     * which each caller checks before using the path.
     */
    private String getPhotoPath(int itemId) {
        final String directorySuffix = "gallery_1/";
        String galleryDir = "Gallery224076/";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery224076_photo_files);
        String fileName = photoFiles[itemId];
        if (fileName != "") {
            return galleryDir + directorySuffix + fileName;
        }
        return "";
    }

    private void setAsWallpaper(int itemId) {
        if (wallpaperEnabled) {
            // From GINGERBREAD on, or when WallpaperCompat.useAttachData() is true, the user picks
            // a handler through the chooser. Otherwise the asset is streamed straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.useAttachData()) {
                openSetPictureChooser(itemId);
            } else {
                String assetPath = getPhotoPath(itemId);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that a wallpaper-changed broadcast arriving
                        // during or after the write finds the flag on.
                        wallpaperPending = true;
                        AssetManager assets = getResources().getAssets();
                        InputStream stream = assets.open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(stream);
                        } finally {
                            stream.close();
                        }

                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                    } catch (IOException e) {
                        // Cleared on failure so that a later wallpaper change made elsewhere does
                        // not show the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports a copy of the asset, resolves it to a MediaStore content Uri and offers an
     * ACTION_ATTACH_DATA chooser for it. The read and write grant flags let the chosen app open
     * that Uri.
     */
    private void openSetPictureChooser(int itemId) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(itemId);
            if (assetPath != "") {
                Uri fileUri = exportPhoto(itemId, wallpaperEnabled);
                Uri contentUri = findMediaUri(this, new File(fileUri.getPath()));
                // Null when the export failed and its file was deleted; in that case nothing is
                // offered and no fallback runs.
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started with FLAG_ACTIVITY_NEW_TASK added.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.logEvent("Photo", "Set picture as", assetPath);

                    boolean chooserLaunched = false;

                    try {
                        startActivity(chooser);

                        chooserLaunched = true;
                    } catch (ActivityNotFoundException anfe) {
                    }

                    // Reached only when startActivity threw ActivityNotFoundException. It uses
                    // WallpaperCompat's custom handler if there is one; otherwise it repeats the
                    // direct setStream write from setAsWallpaper, with the same pending-flag
                    // handling.
                    if (!chooserLaunched) {
                        if (WallpaperCompat.hasCustomHandler()) {
                            WallpaperCompat.openCustomHandler(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        AssetManager assets = getResources().getAssets();
                                        InputStream stream = assets.open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }

                                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void openPhotoContent(int itemId) {
        try {
            Class clazz = Class.forName("com.bririvio.virginmarywallpapers.Gallery224076_Content");
            Intent i = new Intent(this, clazz);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", itemId);
            ContentLauncher.launch(this, i);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Builds one square grid cell per entry of the photo index array. The class is nested static,
     * so the holder reads the outer class's static flags rather than any activity instance.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * Simple class that sets up the grid entry.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
                ImageView thumbnail = null;
                private ItemClickListener clickListener;
                /**
                 * Forces each thumbnail to a square of thumbnailSize pixels. The context menu
                 * listener is attached only when at least one of the two features is on, so a long
                 * press never opens an empty menu.
                 */
                public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                    super(itemView);
                    this.clickListener = clickListener;
                    itemView.setOnClickListener(this);
                    if (wallpaperEnabled || shareEnabled) {
                        itemView.setOnCreateContextMenuListener(this);
                    }
                    thumbnail = itemView.findViewById(R.id.thumbnail);
                    if (thumbnail != null) {
                        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                                thumbnailSize, thumbnailSize));
                    }
                }

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // RecyclerView gives NO_POSITION (-1) when the holder is not bound at the
                        // moment; the value is passed on unchanged.
                        final int position = getAdapterPosition();
                        clickListener.openPhotoContent(position);
                    }
                }

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo)
                {
                    // The position becomes the menu item id. onContextItemSelected treats an id of
                    // -1 as no item and hands it to the superclass.
                    final int position = getAdapterPosition();
                    menu.setHeaderTitle(R.string.photo_context_menu_title);

                    if (wallpaperEnabled) {
                        // Group 1 means wallpaper and group 3 means share, matching the cases in
                        // onContextItemSelected. Group 2 is never added here.
                        menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                    }
                    if (shareEnabled) {
                        menu.add(3, position, 0, R.string.photo_context_menu_share);
                    }
                }
        }

        ImageCache imageLoader = null;
        Resources resources;
        String[] photoNames;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        /**
         * The position into this array is also used as the index into photo_files in getPhotoPath.
         * That array therefore needs at least as many entries as this one.
         */
        int photoIndexResId = R.array.Gallery224076_photo_index_files;

        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(photoIndexResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
       }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // Uses the same asset folder prefix as getPhotoPath, but with names from the
                    // index array.
                    String thumbAssetPath = "Gallery224076/gallery_1/" + photoNames[position];
                    ImageLoadCallback callback = new ImageLoadCallback(
                            photoHolder.thumbnail, thumbAssetPath);
                    // The tag records which path this view is waiting for. When loadDrawable
                    // returns a drawable at once, it is shown directly and the tag is cleared.
                    photoHolder.thumbnail.setTag(thumbAssetPath);
                    BitmapDrawable thumbnail = imageLoader.loadDrawable(thumbAssetPath, callback);
                    if (thumbnail != null) {
                        photoHolder.thumbnail.setImageDrawable(thumbnail);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The grid size comes only from the index array.
            return photoNames.length;
        }
    }

    private int columnWidth = 0;
    private int columnCount = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int layoutType = 1; // [0: list, 1: grid]

    GalleryAdapter adapter;

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo Index";
    }

    @Override
    protected final boolean shouldShowRatingPrompt() {
        return dialogHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery224076_activity_title);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adContainer);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // An id of -1 comes from a holder with no adapter position, so no photo is acted on.
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Request code and photo index are stored before the permission check,
                        // because the grant arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Shown when the user has declined before. Only OK goes on to the
                                // system request; Cancel closes the dialog and nothing is set.
                                final String message = getString(R.string.file_save_permission_request);

                                // One listener serves both buttons; its switch acts only on
                                // BUTTON_POSITIVE.
                                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery224076.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // With the permission already held, the wallpaper is set at once
                            // without any request.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    return true;
                case 2:
                    // Group 2 is consumed without any action.
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            // The share passes the asset through a content Uri built from the
                            // provider authority plus the asset path, with type image/jpeg,
                            // wrapped in a chooser. An empty asset path leaves shareIntent null,
                            // so nothing starts.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(itemId);
                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.bririvio.virginmarywallpapers.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is built, and paired with the unregister in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The content index is looked up only once per instance.
        if (contentId == -1)
            contentId = AppConfig.getContentIndex(this);

        setActivityTitle(R.string.Gallery224076_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The column width starts at a third of the smaller screen side. The count is rounded
            // up when the width does not divide evenly, and the width is then recomputed to fill
            // the row. For 1080x1920: min(360,640)=360 and 1080/360=3 exactly, so there are 3
            // columns of 360. For 1920x1080: 360 again, 1920/360=5 (5.33) rounds up to 6, giving
            // 1920/6=320 per column.
            columnWidth = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            columnCount = defaultDisplay.getWidth() / columnWidth;

            if (columnCount < ((double)defaultDisplay.getWidth()) / columnWidth)
                ++columnCount;
            columnWidth = defaultDisplay.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so this always builds a grid with columnCount spans, and
            // the spacing decoration below is added.
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the computed column width as the square thumbnail size, and this
            // activity as the click listener that receives openPhotoContent.
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay paired.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial, and no wallpaper is set.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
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

    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the first wallpaper-changed broadcast after a pending write shows the toast,
            // because the flag is cleared here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
