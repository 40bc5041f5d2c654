/*
 * Holds a post's image list and shows it in a grid whose adapter reads that list, ending with an
 * add cell while the count is under maxCount. Tapping the add cell opens a dialog that starts the
 * gallery or the camera for a result; the host activity passes its results to onActivityResult,
 * which copies each picture into a file and appends it. These methods do not refresh the grid on
 * their own: callers call setGridList after changing the list, which also tells the listener
 * whether to show the notice.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a post's images, with an "add" cell while there is room: the add cell offers the
 * gallery (pickPictureReq, several pictures) or the camera (takePictureReq). Picked pictures are
 * copied into the app's files; images already on the server carry only their id.
 */
public class GridImagesUploadController {
    private static final String TAG = "GridImagesUpload";

    public interface OnAddImgListener {
        void hideNotice();

        void showNotice();
    }

    private final Activity activity;
    private final int maxCount;
    private final int itemW;
    private final int itemH;
    /**
     * Request codes the host must forward unchanged to onActivityResult, so the gallery and camera
     * results can be told apart.
     */
    private final int takePictureReq;
    private final int pickPictureReq;
    private final BaseAdapter adapter;
    /**
     * Replaced, not changed in place, by setList and setImageInfos; the adapter reads the field on
     * each call, so it sees the new list after the next refresh.
     */
    private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
    private OnAddImgListener onAddImgListener;

    public GridImagesUploadController(Activity activity, GridViewForEmbed grid, int maxCount, int itemW, int itemH,
                                      boolean editable, int takePictureReq, int pickPictureReq) {
        this.activity = activity;
        this.maxCount = maxCount;
        this.itemW = itemW;
        this.itemH = itemH;
        this.takePictureReq = takePictureReq;
        this.pickPictureReq = pickPictureReq;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell for adding while under the limit: with maxCount 9, three images
                // give four cells, and nine images give nine cells and no add cell.
                return imageInfos.size() < GridImagesUploadController.this.maxCount ? imageInfos.size() + 1 : imageInfos.size();
            }

            @Override
            public Object getItem(int position) {
                return position < imageInfos.size() ? imageInfos.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return position < imageInfos.size() ? imageView(imageInfos.get(position)) : addView();
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell reacts; at the limit no cell sits at this position, so nothing
                // opens.
                if (position == imageInfos.size())
                    chooseSource();
            }
        });
    }

    public void setOnAddImgListener(OnAddImgListener onAddImgListener) {
        this.onAddImgListener = onAddImgListener;
    }

    /** Images already on the server, by id. */
    public void setList(List<String> imageIds) {
        // A new list of ids only, with no path, so imageView loads each image from the server.
        imageInfos = new ArrayList<ImageInfo>();
        for (String id : imageIds) {
            ImageInfo info = new ImageInfo();
            info.setImageId(id);
            imageInfos.add(info);
        }
    }

    public void setImageInfos(List<ImageInfo> infos) {
        // Copies the given list, so later adds or removes on the caller's list do not reach the
        // grid; null gives an empty list.
        imageInfos = infos == null ? new ArrayList<ImageInfo>() : new ArrayList<ImageInfo>(infos);
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public boolean isEmpty() {
        return imageInfos.isEmpty();
    }

    /** Drops every image; refresh shows it at once. */
    public void clearImages(boolean refresh) {
        imageInfos.clear();
        if (refresh)
            setGridList();
    }

    /** Shows the images; the notice about adding images shows only while there is none. */
    public void setGridList() {
        adapter.notifyDataSetChanged();
        if (onAddImgListener != null) {
            if (imageInfos.isEmpty())
                onAddImgListener.showNotice();
            else
                onAddImgListener.hideNotice();
        }
    }

    /** The gallery's (one or more Uris) or the camera's (a bitmap) picture, added while there is room. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        if (requestCode == pickPictureReq) {
            List<Uri> uris = new ArrayList<Uri>();
            // Several picks arrive as ClipData; a single pick may come only through getData, which
            // is used only when the clip gave no Uri.
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++)
                uris.add(clip.getItemAt(i).getUri());
            if (uris.isEmpty() && data.getData() != null)
                uris.add(data.getData());
            for (Uri uri : uris) {
                // Picks beyond the limit are dropped: with 7 of 9 images and 4 picked, only the
                // first 2 are copied.
                if (imageInfos.size() >= maxCount)
                    break;
                try {
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    File file = newFile();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; )
                        out.write(buf, 0, n);
                    in.close();
                    out.close();
                    add(file);
                } catch (Exception e) {
                    // A failed picture is logged and skipped, and the rest of the picks are still
                    // tried.
                    Log.e(TAG, "picture not read: " + uri + " " + e.getMessage());
                }
            }
        } else if (requestCode == takePictureReq && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap && imageInfos.size() < maxCount) {
            try {
                // The camera result is the Bitmap in the extras under "data"; it is written as
                // JPEG at quality 90, and only one photo is added, only under the limit.
                File file = newFile();
                OutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                add(file);
            } catch (Exception e) {
                Log.e(TAG, "photo not stored: " + e.getMessage());
            }
        }
    }

    private void chooseSource() {
        CuttListDialog.createDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.add_image_title),
                new CharSequence[]{activity.getString(R.string.add_image_gallery), activity.getString(R.string.add_image_camera)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the gallery and any other item is the camera, matching the
                        // order of the two labels above.
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            // Lets the picker return several pictures, which come back as
                            // ClipData.
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            activity.startActivityForResult(intent, pickPictureReq);
                        } else {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), takePictureReq);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    private File newFile() {
        // Files go in post_images under the app's internal files directory, created when needed;
        // the nanoTime name keeps quick successive picks apart.
        File dir = new File(activity.getFilesDir(), "post_images");
        dir.mkdirs();
        return new File(dir, "img_" + System.nanoTime() + ".jpg");
    }

    private void add(File file) {
        ImageInfo info = new ImageInfo();
        // Local images carry a path and no id, and imageView uses this to tell them from server
        // images.
        info.setPath(file.getAbsolutePath());
        imageInfos.add(info);
    }

    private View imageView(ImageInfo info) {
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new AbsListView.LayoutParams(itemW, itemH));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (info.getPath() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so the full picture is not decoded just to
            // measure it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(info.getPath(), options);
            // Shrinks by the smaller ratio: a 4000x3000 picture in a 200x200 cell gives min(20,
            // 15) = 15. A picture smaller than the cell gives 0, which is raised to 1, and max(1,
            // ...) on the sizes keeps a zero cell size from dividing by zero.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, itemW), options.outHeight / Math.max(1, itemH)));
            options.inJustDecodeBounds = false;
            view.setImageBitmap(BitmapFactory.decodeFile(info.getPath(), options));
        } else {
            // Server images are loaded by id through the app's image loader at the cell size.
            ImageLoaderZhiyue.getInstance().displayImageSize(view, info.getImageId(), itemW, itemH);
        }
        return view;
    }

    /**
     * The add cell is a text cell of the same size as an image cell.
     */
    private View addView() {
        TextView view = new TextView(activity);
        view.setLayoutParams(new AbsListView.LayoutParams(itemW, itemH));
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.add_image);
        view.setBackgroundColor(activity.getResources().getColor(R.color.post_add_image_bg));
        return view;
    }
}
