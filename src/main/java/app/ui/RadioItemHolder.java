package app.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.menu.AppsListPlaceholderItem;

import java.util.Iterator;

public final class RadioItemHolder extends o1.i1_2 implements View.OnClickListener {
    public final RadioItemAdapter owner;
    public final RadioButton radioButton;
    public final View childView;
    public final TextView titleView;

    @Override // java.lang.Object
    public final String toString() {
        return super.toString() + " '" + ((Object) this.titleView.getText()) + '\'';
    }

    public RadioItemHolder(RadioItemAdapter radioItemAdapter, d1.g_2 binding) {
        super((RelativeLayout) binding.b);
        this.owner = radioItemAdapter;
        this.radioButton = (RadioButton) binding.c;
        this.childView = (View) binding.a_3;
        this.titleView = (TextView) binding.d;
        ((View) binding.b).setOnClickListener(this);
    }

    /**
     * Enforces a single choice. It records the clicked position, unchecks every item, then checks
     * the clicked one, so exactly one item is checked afterwards. The icon-pack save takes the
     * first checked item.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.selectedPosition = c();
        Iterator<AppsListPlaceholderItem> it = this.owner.items.iterator();
        s3.g_2.d(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            s3.g_2.d(next, "next(...)");
            ((AppsListPlaceholderItem) next).isChecked = false;
        }
        ((AppsListPlaceholderItem) this.owner.items.get(c())).isChecked = true;
        this.owner.f();
    }
}
