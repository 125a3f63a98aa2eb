/*
 * List adapter for blocked numbers that reads parallel lists by row position: names, numbers and
 * colors. Each row shows a name, a number, a colored initial and a contact photo. Photos load on a
 * background task through ContactHelper, are scaled down, and are cached in bitmapCache by number.
 * A photo reaches a row only if the row's photo view still carries the same number tag. The names
 * list sets the row count, so the lists read here must be at least as long.
 */
package com.taltezo.antivirus.master.booster.call.blacker.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.call.blacker.util.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BlockedNumberAdapter extends BaseAdapter {


    /**
     * Gains one entry per distinct number loaded and is never cleared, so it lives as long as the
     * adapter.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private ArrayList<String> names;
    private final ArrayList<String> numbers;
    private final ArrayList<Integer> colors;
    private final ArrayList<String> types;
    private final Context context;
    LayoutInflater inflater;

    public BlockedNumberAdapter(Context context, ArrayList<String> names,
                                ArrayList<String> numbers, ArrayList<Integer> colors,
                                ArrayList<String> types) {
        this.context = context;
        this.names = names;
        this.numbers = numbers;
        this.colors = colors;
        this.types = types;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when rows shift.
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ViewHolder holder = null;

        // The inflater is fetched on the first getView call and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // A new row gets a ViewHolder stored as its tag; a recycled row reuses its holder, so
        // findViewById runs once per row view.
        if (convertView == null) {
            row = inflater.inflate(R.layout.rowview, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
        }

        holder.nameView.setText(names.get(position));
        holder.numberView.setText(numbers.get(position));

        // The color is set first, so an empty name throws after it and its initial is left blank.
        // The exception is dropped so the row still loads its photo.
        try {
            holder.initialView.setBackgroundResource(colors
                    .get(position));
            holder.initialView.setText(names.get(position).substring(0, 1)
                    .toUpperCase());
        } catch (Exception e) {
            holder.initialView.setText("");
        }

        // Runs on every bind, recycled or not, and each branch sets an image, so a reused row's
        // old photo is replaced at once.
        loadContactPhoto(holder.photoView, numbers.get(position));
        return row;
    }

    class ViewHolder {

        TextView nameView;
        TextView numberView;
        TextView initialView;
        ImageView photoView;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.txtName);
            numberView = (TextView) convertView.findViewById(R.id.txtNumber);
            initialView = (TextView) convertView.findViewById(R.id.txt_img);
            photoView = (ImageView) convertView.findViewById(R.id.head_img);
        }
    }

    /**
     * Photos are cached by number. Cached numbers show at once, others show the default face while
     * they load in a task, and a null or empty number gets the default face. The view is tagged
     * with its number, so a task for a row since reused leaves the view alone.
     */
    private void loadContactPhoto(ImageView photoView, String number) {

        photoView.setTag(number);
        if (number != null && number.length() > 0) {
            if (bitmapCache.containsKey(number)) {
                photoView.setImageBitmap(bitmapCache.get(number));
            } else {
                photoView.setImageResource(R.drawable.ic_face);
                ImageLoadTask task = new ImageLoadTask(photoView, number);
                ContactHelper.executeTask(task, new Void[]{});
            }
        } else {
            photoView.setImageResource(R.drawable.ic_face);
        }
    }

    /**
     * A raw AsyncTask: doInBackground runs off the main thread and hands its Bitmap to
     * onPostExecute on the main thread. bitmapCache and the view are therefore only touched from
     * the main thread, as in getView.
     */
    class ImageLoadTask extends AsyncTask {
        private ImageView photoView;
        private String number;

        public ImageLoadTask(ImageView photoView, String number) {
            super();
            this.photoView = photoView;
            this.number = number;
        }

        @Override
        protected Bitmap doInBackground(Object[] argument) {
            return loadPhoto((Void[]) argument);
        }

        @Override
        protected void onPostExecute(Object result) {
            showPhoto((Bitmap) result);
        }

        protected Bitmap loadPhoto(Void... params) {

            ContactHelper.queryContact(context,
                    number);
            String cId = ContactHelper
                    .getContactId(context, number);
            // When a photo exists, cId must be numeric for Long.parseLong. Without one, the
            // default face is decoded and returned as a real bitmap, so it is cached too and the
            // lookup is not repeated.
            if (ContactHelper.hasContactPhoto(context,
                    number))
                return ContactHelper
                        .getContactPhoto(context, Long.parseLong(cId));

            else
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_face);
        }

        protected void showPhoto(Bitmap result) {
            super.onPostExecute(result);
            // 60 dp in pixels: at density 2.0 the limit is 120 px.
            int resizeWidth = (int) (60 * context.getResources()
                    .getDisplayMetrics().density);
            if (result != null) {
                // Only a bitmap wider and taller than the limit is scaled, and it becomes square:
                // at a 120 px limit, 300x200 becomes 120x120, while 200x100 stays as it is.
                if (result.getWidth() > resizeWidth
                        && result.getHeight() > resizeWidth) {
                    result = Bitmap.createScaledBitmap(result, resizeWidth,
                            resizeWidth, true);
                }
                // The bitmap is cached even if the row has moved on, so the next bind of this
                // number skips the task.
                bitmapCache.put(number, result);
                if (number.equals(photoView.getTag())) {
                    photoView.setImageBitmap(result);
                }
            }

        }
    }
}
