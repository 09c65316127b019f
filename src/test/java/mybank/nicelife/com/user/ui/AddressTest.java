/*
 * Covers the address screens Address, AddAddress and AddressDetail against the server's addresses
 * table, seeded with 9001 and 9002. Every step opens a screen afresh. openList waits for rows,
 * while openDetail and openAdd tap in the list and build the next activity from the intent the
 * list started, so extras pass exactly as in the app. Results are checked both in the server rows
 * and by reopening the list.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;

/** The user's delivery addresses: the list, adding one, the default one and deleting one. */
public class AddressTest extends AppTest {

    /** Address once its list came. */
    private Address openList() {
        Address list = Robolectric.buildActivity(Address.class).setup().get();
        // The rows show only once the server has answered, so waiting for them avoids reading an
        // empty list.
        await(() -> !rows(list).isEmpty());
        return list;
    }

    private static ListView lv(Address list) {
        return ((PullToRefreshListView) list.findViewById(R.id.refresh_lv_address)).getRefreshableView();
    }

    /** The address texts of the list's rows, top down (the list's own header row left out). */
    private static List<String> rows(Address list) {
        List<String> out = new ArrayList<String>();
        ListView lv = lv(list);
        // Starts at child 1 to skip the header, and reads only laid-out children.
        for (int i = 1; i < lv.getChildCount(); i++) {
            out.add(text(lv.getChildAt(i), R.id.tv_address_item_content));
        }
        return out;
    }

    /** Taps the row of this address and opens the AddressDetail it starts. */
    private AddressDetail openDetail(String address) {
        Address list = openList();
        // Adds 1 for the header row to turn the text's index into its list position.
        int position = rows(list).indexOf(address) + 1;
        lv(list).performItemClick(lv(list).getChildAt(position), position, position);
        return Robolectric.buildActivity(AddressDetail.class, started(list)).setup().get();
    }

    private static View withText(View root, String t) {
        // Depth-first search for the first text view whose text equals t. It stops as soon as one
        // is found and returns null if there is none.
        View found = root instanceof TextView && t.contentEquals(((TextView) root).getText()) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), t);
        }
        return found;
    }

    private AddAddress openAdd() {
        Address list = openList();
        click(list, R.id.tv_add_address);
        return Robolectric.buildActivity(AddAddress.class, started(list)).setup().get();
    }

    @Test
    public void listAddSetDefaultAndDelete() {
        logIn();
        JSONObject home = server.db().byId("addresses", 9001);
        JSONObject office = server.db().byId("addresses", 9002);
        assertEquals(List.of(home.getString("address"), office.getString("address")), rows(openList()));

        AddAddress add = openAdd();
        type(add, R.id.edt_add_address_name, "李四");
        type(add, R.id.edt_add_address_phone, "13911112222");
        click(add, R.id.edt_add_address_area);
        // Confirms the area picker without choosing anything, which fills the area checked on the
        // next line.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("湖南省常德市汉寿县", text(add.getWindow().getDecorView(), R.id.edt_add_address_area));
        type(add, R.id.edt_add_address_content, "龙阳镇人民路8号");
        click(add, R.id.btn_setting);
        await(add::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(home.getString("address"), "湖南省常德市汉寿县龙阳镇人民路8号", office.getString("address")),
                rows(openList()));

        AddressDetail detail = openDetail(office.getString("address"));
        assertEquals(office.getString("linkPhone"), text(detail.getWindow().getDecorView(), R.id.tv_address_detail_phone));
        click(detail, R.id.tv_address_default);
        await(detail::isFinishing);
        assertEquals("设置默认地址成功", ShadowToast.getTextOfLatestToast());
        // Setting a new default clears the flag on the former one, and the default address moves
        // to the top of the list.
        assertEquals(1, office.getIntValue("isDefault"));
        assertEquals(0, home.getIntValue("isDefault"));
        assertEquals(office.getString("address"), rows(openList()).get(0));

        detail = openDetail(home.getString("address"));
        click(detail, R.id.tv_address_delete);
        await(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting removes the row on the server, not just from the list.
        assertNull(server.db().byId("addresses", 9001));
        assertFalse(rows(openList()).contains(home.getString("address")));
    }

    @Test
    public void openedWithoutAnAddressTheDetailsButtonsSendNothing() {
        int before = server.db().table("addresses").size();
        // Built without an intent, the detail has no address, so neither button may finish the
        // screen or change the table.
        AddressDetail detail = Robolectric.buildActivity(AddressDetail.class).setup().get();
        click(detail, R.id.tv_address_default);
        click(detail, R.id.tv_address_delete);
        assertFalse(detail.isFinishing());
        assertEquals(before, server.db().table("addresses").size());
    }

    @Test
    public void aWrongPhoneOrAnEmptyFieldShowsTheScreensToastAndAddsNothing() {
        logIn();
        AddAddress add = openAdd();
        int before = server.db().table("addresses").size();
        // The checks run in a fixed order, name, then phone, then area, each with its own toast. A
        // ten-digit phone fails the phone check.
        click(add, R.id.btn_setting);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_address_name, "李四");
        type(add, R.id.edt_add_address_phone, "1391111222");
        click(add, R.id.btn_setting);
        assertEquals("请输入正确电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_address_phone, "13911112222");
        click(add, R.id.btn_setting);
        assertEquals("请选择省市", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, server.db().table("addresses").size());
    }
}
