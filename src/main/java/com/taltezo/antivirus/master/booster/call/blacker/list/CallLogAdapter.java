/*
 * Adapter for the call log screen, built on ArrayAdapter with names as its backing list. numbers,
 * dates and colors are parallel lists read by position. Each row shows a name, number, date, a
 * colored initial and a contact photo. Photos are fetched through ContactHelper on a background
 * task, scaled down, cached per number, and applied only if the view's tag still matches. Every
 * list read here must be at least as long as names.
 */
package com.taltezo.antivirus.master.booster.call.blacker.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.call.blacker.util.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogAdapter extends ArrayAdapter<String> {

    /**
     * Never cleared: each distinct number stays cached for the adapter's lifetime.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * ArrayAdapter keeps the list passed to super, so replacing this field later does not change
     * the row count, only what getView reads.
     */
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<String> numbers = new ArrayList<String>();
    public ArrayList<String> dates = new ArrayList<String>();
    private final ArrayList<Integer> colors;
    private final ArrayList<String> extras;

    private Activity activity;

    public CallLogAdapter(Activity activity, ArrayList<String> names,
                          ArrayList<String> numbers, ArrayList<String> dates,
                          ArrayList<Integer> colors,
                          ArrayList<String> extras) {
        super(activity, R.layout.activity_calllog_call, names);
        this.activity = activity;
        this.names = names;
        this.numbers = numbers;
        this.dates = dates;
        this.colors = colors;
        this.extras = extras;
    }

    /**
     * Static holder kept on each row view's tag, so its child views are looked up once.
     */
    static class ViewHolder {
        public TextView initialView;
        public TextView nameView;
        public TextView numberView;
        public ImageView photoView;
        public TextView dateView;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            // With a null parent, the attach flag has no effect and the inflated root is returned,
            // but the layout params in its XML are not applied.
            convertView = inflator.inflate(R.layout.activity_calllog_call, null,
                    true);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.txtNumber);
            // The date text goes into the view with id txtType.
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.txtType);
            viewHolder.initialView = (TextView) convertView.findViewById(R.id.txtImage);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.head_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(names.get(position));
        viewHolder.numberView.setText(numbers.get(position));
        viewHolder.dateView.setText(dates.get(position));
        // The color is set before the initial, so an empty name throws after the color is
        // applied and its initial is left blank. The error is only logged.
        try {
            viewHolder.initialView.setBackgroundResource(colors.get(position));
            viewHolder.initialView.setText(names.get(position).substring(0, 1).toUpperCase());
        } catch (Exception e) {
            viewHolder.initialView.setText("");
            e.printStackTrace();
        }

        // Every bind sets an image, cached or default, before any new load, so recycled rows do
        // not show the previous contact.
        loadContactPhoto(viewHolder.photoView, numbers.get(position));

        return convertView;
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
     * loadPhoto runs off the main thread and showPhoto runs on it, the same thread as getView, so
     * bitmapCache is only read and written there.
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

            ContactHelper.queryContact(activity,
                    number);
            String cId = ContactHelper
                    .getContactId(activity, number);
            // When a photo exists, cId is parsed as a long and must be numeric. Otherwise the
            // fallback face is returned as a bitmap and gets cached like a real photo.
            if (ContactHelper.hasContactPhoto(activity,
                    number))
                return ContactHelper
                        .getContactPhoto(activity, Long.parseLong(cId));

            else
                return BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_face);
        }

        protected void showPhoto(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                // 60 dp as pixels; at density 1.5 the limit is 90 px.
                int resizeWidth = (int) (60 * activity.getResources()
                        .getDisplayMetrics().density);
                // Scaled only when both sides exceed the limit, and into a square: at 90 px,
                // 180x240 becomes 90x90, while 60x400 is left alone.
                if (result.getWidth() > resizeWidth
                        && result.getHeight() > resizeWidth) {
                    result = Bitmap.createScaledBitmap(result, resizeWidth,
                            resizeWidth, true);
                }
                // Cached before the tag check, so a row recycled meanwhile still benefits on its
                // next bind of this number.
                bitmapCache.put(number, result);
                if (number.equals(photoView.getTag())) {
                    photoView.setImageBitmap(result);
                }
            }
        }
    }
}
