// Stand-in for appcompat's DropDownListView under its R8 name; app.listview.DropDownList is the same class and holds its members.
package i;

import android.content.Context;

public class w1_2 extends app.listview.DropDownList {
    public w1_2(Context context) {
        super(context);
    }
}
