/*
 * Stand-in for the wheel widget's ArrayWheelAdapter (kankan.wheel.widget.adapters), which no
 * registry serves. Written from the app's calls only: the items a WheelView shows, each as its
 * text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
