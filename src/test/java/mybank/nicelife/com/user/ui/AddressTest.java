package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

    private Address openList() {
        Address list = Robolectric.buildActivity(Address.class).setup().get();
        await(() -> rows(list).size() == userAddresses().size());
        return list;
    }

    private static ListView listView(Address list) {
        return ((PullToRefreshListView) list.findViewById(R.id.refresh_lv_address)).getRefreshableView();
    }

    /** The address texts of the list's rows, top down (the list's own header row left out). */
    private static List<String> rows(Address list) {
        List<String> out = new ArrayList<String>();
        ListView lv = listView(list);
        for (int i = 1; i < lv.getChildCount(); i++) {
            out.add(text(lv.getChildAt(i), R.id.tv_address_item_content));
        }
        return out;
    }

    private List<JSONObject> userAddresses() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.db().table("addresses")) {
            if (((JSONObject) o).getLongValue("userId") == seededUser().getLongValue("id")) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** Taps the row of this address and opens the AddressDetail it starts. */
    private AddressDetail openDetail(Address list, String address) {
        ListView lv = listView(list);
        int position = rows(list).indexOf(address) + 1;
        lv.performItemClick(lv.getChildAt(position), position, position);
        return Robolectric.buildActivity(AddressDetail.class, started(list)).setup().get();
    }

    private static View withText(View root, String t) {
        if (root instanceof TextView && t.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), t);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AddAddress openAdd(Address list) {
        list.findViewById(R.id.tv_add_address).performClick();
        return Robolectric.buildActivity(AddAddress.class, started(list)).setup().get();
    }

    @Test
    public void theListShowsTheUsersAddressesDefaultFirst() {
        logIn();
        Address list = openList();
        assertEquals(server.db().byId("addresses", 9001).getString("address"), rows(list).get(0));
        assertTrue(rows(list).contains(server.db().byId("addresses", 9002).getString("address")));
        assertEquals("测试用户", text(listView(list).getChildAt(1), R.id.tv_address_item_name));
    }

    @Test
    public void addAnAddressWithTheAreaFromTheCityPicker() {
        logIn();
        Address list = openList();
        AddAddress add = openAdd(list);
        type(add, R.id.edt_add_address_name, "李四");
        type(add, R.id.edt_add_address_phone, "13911112222");
        click(add, R.id.edt_add_address_area);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(picker, "确定").performClick();
        assertEquals("湖南省常德市汉寿县", text(add.getWindow().getDecorView(), R.id.edt_add_address_area));
        type(add, R.id.edt_add_address_content, "龙阳镇人民路8号");
        click(add, R.id.btn_setting);
        await(add::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = userAddresses().get(userAddresses().size() - 1);
        assertEquals("湖南省常德市汉寿县龙阳镇人民路8号", added.getString("address"));
        assertEquals("13911112222", added.getString("linkPhone"));
        assertEquals("李四", added.getString("linkMan"));

        Robolectric.buildActivity(Address.class).setup();
        Address again = openList();
        assertTrue(rows(again).contains("湖南省常德市汉寿县龙阳镇人民路8号"));
    }

    @Test
    public void aWrongPhoneOrAnEmptyFieldShowsTheScreensToastAndAddsNothing() {
        logIn();
        AddAddress add = openAdd(openList());
        int before = userAddresses().size();
        click(add, R.id.btn_setting);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_address_name, "李四");
        type(add, R.id.edt_add_address_phone, "1391111222");
        click(add, R.id.btn_setting);
        assertEquals("请输入正确电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_address_phone, "13911112222");
        click(add, R.id.btn_setting);
        assertEquals("请选择省市", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_address_area, "湖南省常德市汉寿县");
        click(add, R.id.btn_setting);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, userAddresses().size());
    }

    @Test
    public void setAnAddressAsTheDefaultOne() {
        logIn();
        Address list = openList();
        JSONObject office = server.db().byId("addresses", 9002);
        AddressDetail detail = openDetail(list, office.getString("address"));
        assertEquals(office.getString("linkPhone"), text(detail.getWindow().getDecorView(), R.id.tv_address_detail_phone));
        click(detail, R.id.tv_address_default);
        await(detail::isFinishing);
        assertEquals("设置默认地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, office.getIntValue("isDefault"));
        assertEquals(0, server.db().byId("addresses", 9001).getIntValue("isDefault"));
        assertEquals(office.getString("address"), rows(openList()).get(0));
    }

    @Test
    public void deleteAnAddress() {
        logIn();
        Address list = openList();
        AddressDetail detail = openDetail(list, server.db().byId("addresses", 9002).getString("address"));
        click(detail, R.id.tv_address_delete);
        await(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.db().byId("addresses", 9002));
        assertNotNull(server.db().byId("addresses", 9001));
        assertEquals(1, rows(openList()).size());
    }
}
