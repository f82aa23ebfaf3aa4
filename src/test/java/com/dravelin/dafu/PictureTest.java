/*
 * Drives the app's picture screens under Robolectric against an in-memory media store: the album
 * grid and its folder list, the preview pager, the camera capture, the avatar upload from the
 * my-data screen, and the full-screen gallery of a work's images. Before each test, device
 * registers the Media provider and writes three small PNG files whose rows carry ascending
 * modified times, so the tests can rely on a fixed order. The tests read and set the shared static
 * selection in Bimp (tempSelectBitmap and max) to check what each screen hands back. Most flows
 * open the my-data screen through openMyData, then pick a sheet entry with choose.
 */
package com.dravelin.dafu;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.dravelin.dafu.mine.MineDataActivity;
import com.dravelin.dafu.navigation.MainActivity;
import com.dravelin.dafu.ui.banner.BannerView;
import com.dravelin.dafu.ui.image.activity.AlbumActivity;
import com.dravelin.dafu.ui.image.activity.GalleryActivity;
import com.dravelin.dafu.ui.image.activity.GalleryUrlActivity;
import com.dravelin.dafu.ui.image.activity.ImageFile;
import com.dravelin.dafu.ui.image.util.Bimp;
import com.dravelin.dafu.ui.image.util.ImageItem;
import com.dravelin.dafu.works.WorksDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures: the album picker and its preview, the camera, and a work's images full screen. */
public class PictureTest extends AppTest {

    /**
     * The three image files made by device; their paths are compared with ImageItem paths to tell
     * which grid cell or page a selection came from.
     */
    private File camera1, camera2, download;

    /** The device's images, newest first: camera2, download, camera1 (the album lists them by folder). */
    @Before
    public void device() throws IOException {
        // Installs Media as the provider for the media store authority, so the app's queries and
        // inserts on EXTERNAL_CONTENT_URI reach the in-memory rows below.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Modified times 100, 200 and 300 give newest-first order camera2, download, camera1; two
        // files share the Camera folder and its bucket id, so the folder list counts Camera(2) and
        // Download(1).
        camera1 = image(dir, "Camera", "c1.png", 100);
        download = image(dir, "Download", "d1.png", 200);
        camera2 = image(dir, "Camera", "c2.png", 300);
    }

    /**
     * The album opened from the avatar sheet lists all three images with a done label of 0 of 1;
     * back opens the folder list, where tapping a folder closes it; toggling cell 2, which the
     * last assertion shows is download, ends the album at once because the limit is one.
     */
    @Test
    public void albumFromMyDataListsFoldersAndHandsBackThePick() {
        MineDataActivity data = openMyData();
        choose(data, "从相册选择");
        AlbumActivity album = startNext(AlbumActivity.class);
        GridView grid = album.findViewById(R.id.album_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("完成(0/1)", text(album, R.id.ok_button));

        click(album.findViewById(R.id.album_back));
        ImageFile folders = startNext(ImageFile.class);
        GridView folderGrid = folders.findViewById(R.id.fileGridView);
        assertEquals(2, folderGrid.getAdapter().getCount());
        assertNotNull(find(folderGrid, "Download(1)"));
        click((View) find(folderGrid, "Camera(2)").getParent());
        assertTrue(folders.isFinishing());

        click(toggle(grid, 2));
        assertTrue(album.isFinishing());
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertEquals(download.getPath(), Bimp.tempSelectBitmap.get(0).getImagePath());
    }

    /**
     * NATIVE graphics mode makes Robolectric decode and draw real pixels, which the colour check
     * on the head view needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPickIsUploadedAndShownAsTheHead() throws IOException {
        // Paints all 64 pixels of an 8 by 8 image red (i % 8 is the column, i / 8 the row) and
        // writes it over download, the file behind grid cell 2.
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            red.setRGB(i % 8, i / 8, 0xFF0000);
        }
        ImageIO.write(red, "png", download);
        MineDataActivity data = openMyData();
        choose(data, "从相册选择");
        AlbumActivity album = startNext(AlbumActivity.class);
        click(toggle(album.findViewById(R.id.album_grid), 2));
        assertTrue(album.isFinishing());
        // Returning to the screen is what starts the upload of the selection; the head fills in
        // asynchronously, hence the wait.
        returnTo(data);
        ImageView head = data.findViewById(R.id.mine_data_head);
        waitFor("the picked picture as the head", () -> red(head(head)));
    }

    /**
     * With the upload endpoint down, a selection placed straight into Bimp still triggers the
     * upload on return; the screen must report the failure and empty the selection.
     */
    @Test
    public void aFailedHeadUploadSaysSo() {
        MineDataActivity data = openMyData();
        SERVER.down("comm/upload", true);
        ImageItem shot = new ImageItem();
        shot.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        Bimp.tempSelectBitmap.add(shot);
        returnTo(data);
        waitForToast("上传失败！");
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
    }

    /**
     * With a limit of two, a third toggle is refused: it stays unchecked, a toast names the limit
     * and the selection keeps two items.
     */
    @Test
    public void albumPicksUpToMaxAndPreviewPagesDeletesAndFinishes() {
        Bimp.max = 2;
        AlbumActivity album = start(AlbumActivity.class);
        GridView grid = album.findViewById(R.id.album_grid);
        click(toggle(grid, 0));
        click(toggle(grid, 2));
        assertEquals("完成(2/2)", text(album, R.id.ok_button));
        click(toggle(grid, 1));
        assertFalse(toggle(grid, 1).isChecked());
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Bimp.tempSelectBitmap.size());

        click(album.findViewById(R.id.album_preview));
        GalleryActivity gallery = startNext(GalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.gallery01);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("完成(2/2)", text(gallery, R.id.gallery_finish));
        // Page 1 holds the second pick, download; deleting it leaves camera2 alone and the label
        // drops to 1 of 2. idle lets the page change settle before the delete reads the current
        // page.
        pager.setCurrentItem(1);
        idle();
        click(gallery.findViewById(R.id.gallery_del));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("完成(1/2)", text(gallery, R.id.gallery_finish));
        assertEquals(camera2.getPath(), Bimp.tempSelectBitmap.get(0).getImagePath());
        click(gallery.findViewById(R.id.gallery_finish));
        assertTrue(gallery.isFinishing());

        click(album.findViewById(R.id.ok_button));
        assertTrue(album.isFinishing());
        assertEquals(1, Bimp.tempSelectBitmap.size());
    }

    /**
     * Both galleries, started with an empty selection, finish on delete, and the selection stays
     * empty.
     */
    @Test
    public void galleriesOpenedWithNothingSelectedCloseOnDelete() {
        GalleryActivity gallery = start(GalleryActivity.class);
        click(gallery.findViewById(R.id.gallery_del));
        assertTrue(gallery.isFinishing());
        GalleryUrlActivity urls = start(GalleryUrlActivity.class);
        click(urls.findViewById(R.id.gallery_del));
        assertTrue(urls.isFinishing());
        assertEquals(0, Bimp.tempSelectBitmap.size());
    }

    /**
     * The camera entry must start an image-capture intent with request code 1 and an EXTRA_OUTPUT
     * row in the media store; the test writes a 40 by 30 PNG at that row's path as the shot.
     */
    @Test
    public void cameraShotComesBackWithRequestCodeOneIntoTheSelection() throws IOException {
        MineDataActivity data = openMyData();
        choose(data, "拍照");
        ShadowActivity.IntentForResult shot = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(1, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path;
        // The output URI ends in a row id, so Media.query returns just that row; its DATA column
        // is the path Media.insert chose under the cache DCIM folder.
        try (Cursor row = data.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(path));
        // Once the result arrives the app must load the file at that path into the selection,
        // which the width of 40 and the matching path confirm.
        shadowOf(data).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertEquals(40, Bimp.tempSelectBitmap.get(0).getBitmap().getWidth());
        assertEquals(path, Bimp.tempSelectBitmap.get(0).getImagePath());
    }

    /**
     * Opens the first home work, reads its name and image count, taps the shown banner page and
     * expects the URL gallery to hold every image from position 0, captioned with the name and
     * without a delete button.
     */
    @Test
    public void workImagesShowFullScreenWithPositionCountAndCaption() {
        MainActivity main = start(MainActivity.class);
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        waitFor("home works", () -> works.getChildCount() > 0);
        click(works.getChildAt(0));
        WorksDetailsActivity details = startNext(WorksDetailsActivity.class);
        waitFor("work details", () -> !text(details, R.id.works_details_name).isEmpty());
        String name = text(details, R.id.works_details_name);
        int count = Integer.parseInt(text(details, R.id.works_details_banner_size));
        ViewPager banner = ((BannerView) details.findViewById(R.id.works_details_banner_view)).findViewById(R.id.banner_vp);
        click(page(banner));
        GalleryUrlActivity gallery = startNext(GalleryUrlActivity.class);
        ViewPager pager = gallery.findViewById(R.id.gallery01);
        assertTrue(count > 1);
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(name, text(gallery, R.id.gallery_bottom_intro));
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_del).getVisibility());
    }

    /**
     * Grants camera and storage permissions before any screen opens, then logs in, goes to the
     * mine tab and its data screen, and taps change-avatar, which leaves the sheet dialog open for
     * choose.
     */
    private MineDataActivity openMyData() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = login();
        click(main.findViewById(R.id.mine_rb));
        click(main.findViewById(R.id.mine_go_data));
        MineDataActivity data = startNext(MineDataActivity.class);
        click(data.findViewById(R.id.mine_data_change_avatar));
        return data;
    }

    /**
     * Taps an entry of the latest dialog by its text; every avatar entry must leave Bimp.max at 1,
     * so only one picture can be chosen.
     */
    private void choose(Activity activity, String item) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(find(sheet, item));
        assertEquals(1, Bimp.max);
    }

    /**
     * Grid children exist only for visible cells, so the adapter position is offset by the first
     * visible position; child 1 of each cell is its toggle.
     */
    private ToggleButton toggle(GridView grid, int position) {
        return (ToggleButton) ((ViewGroup) grid.getChildAt(position - grid.getFirstVisiblePosition())).getChildAt(1);
    }

    /**
     * Writes an 8 by 8 PNG under root/folder and inserts its media row; the bucket id is the
     * folder name's hashCode, so files in the same folder share a bucket.
     */
    private File image(File root, String folder, String name, long modified) throws IOException {
        File file = new File(new File(root, folder), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, folder.hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * The device's media store: image rows kept in memory, newest first when asked; a new row's file
     * (the camera's output) reads back through the resolver.
     */
    public static class Media extends ContentProvider {
        /**
         * Rows in insert order; each row's _ID is its 1-based index at insert time.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // EXTERNAL_CONTENT_URI has three path segments (external, images, media), so it
            // matches every row; a row URI adds the id as a fourth segment and matches only the
            // row whose _ID equals it.
            List<ContentValues> hits = new ArrayList<>();
            for (ContentValues row : rows) {
                if (uri.getPathSegments().size() <= 3 || row.get(BaseColumns._ID).toString().equals(uri.getLastPathSegment())) {
                    hits.add(row);
                }
            }
            // Sorts by DATE_MODIFIED descending whatever order is asked, e.g. 300, 200, 100; rows
            // without a time count as 0 and come last.
            hits.sort((a, b) -> Long.compare(modified(b), modified(a)));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : hits) {
                // Only the requested columns are copied, in projection order; a column the row
                // lacks reads as null.
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id equals the count after adding, the same number withAppendedId appends below,
            // so the returned URI finds this row in query and delete.
            values.put(BaseColumns._ID, rows.size() + 1);
            // A row without DATA is the camera's output request: its file is placed in cache/DCIM
            // under DISPLAY_NAME.
            if (!values.containsKey(MediaStore.Images.Media.DATA)) {
                File dir = new File(getContext().getCacheDir(), "DCIM");
                dir.mkdirs();
                values.put(MediaStore.Images.Media.DATA,
                        new File(dir, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)).getPath());
            }
            rows.add(values);
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            String path = values.getAsString(MediaStore.Images.Media.DATA);
            // Lets the resolver open this row's URI as a stream of the file at path; the file is
            // opened only when read, so it may be written after the insert, as the camera test
            // does.
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> {
                try {
                    return new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return row;
        }

        /**
         * Reads DATE_MODIFIED as a long, with 0 when the row has none.
         */
        private static long modified(ContentValues row) {
            Long time = row.getAsLong(MediaStore.Images.Media.DATE_MODIFIED);
            return time == null ? 0 : time;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes the row whose _ID matches the URI's last segment, answering 1 if one was
            // removed and 0 otherwise.
            return rows.removeIf(row -> row.get(BaseColumns._ID).toString().equals(uri.getLastPathSegment())) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
