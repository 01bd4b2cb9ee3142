/*
 * Checks how the category tree becomes rows. CategoryListCell makes one row per primary holding
 * its second-level leaves, SecondaryAdapter shows the selected primary's ad plus its rows, and
 * PrimaryAdapter finds a primary's position by id. node() builds the trees.
 */
package com.zaltezo.consumermall.home.category;

import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryRulesTest {

    private static CategoryListBean.SonBean node(String id, CategoryListBean.SonBean... sons) {
        CategoryListBean.SonBean bean = new CategoryListBean.SonBean();
        bean.setId(id);
        // A node without sons gets null rather than an empty list, so the code under test meets
        // the null case.
        bean.setSonList(sons.length == 0 ? null : new ArrayList<>(Arrays.asList(sons)));
        return bean;
    }

    @Test
    public void secondLevelRowsHoldTheirLeavesAndNodesWithoutChildrenGetNoRow() {
        CategoryListCell cell = new CategoryListCell(RuntimeEnvironment.getApplication());
        cell.updateSource(Arrays.asList(node("A", node("B", node("C"), node("D")), node("E")), node("F")));
        // A has sons B and E, B has sons C and D, and F has none. A gives the only row, F gives no
        // row, and childless E joins C and D as a leaf, in that order.
        assertEquals(1, cell.getCount());
        assertEquals("A", cell.list.get(0).getParent().getId());
        List<CategoryListBean.SonBean> leaves = cell.list.get(0).getLeafList();
        assertEquals(3, leaves.size());
        assertEquals("C", leaves.get(0).getId());
        assertEquals("D", leaves.get(1).getId());
        assertEquals("E", leaves.get(2).getId());
    }

    @Test
    public void theSecondaryPanelShowsOnlyTheAdOfTheSelectedPrimary() {
        CategoryListBean source = new CategoryListBean();
        source.setParentList(Arrays.asList(
                node("1", node("11", node("111"))),
                node("2", node("21", node("211")), node("22", node("221")))));
        CategoryListBean.AdsBean ad = new CategoryListBean.AdsBean();
        ad.setItem_id("2");
        source.setAds(Arrays.asList(ad));
        SecondaryAdapter adapter = new SecondaryAdapter(RuntimeEnvironment.getApplication());
        adapter.updateSource(source);
        // primary 0: no ad, one second-level row
        assertEquals(1, adapter.getItemCount());
        // Selects primary index 1, whose id "2" matches the ad's item_id, giving 1 ad plus 2 rows
        // = 3 items.
        adapter.notifyUpdate(1);
        // primary 1: its ad and two rows
        assertEquals(3, adapter.getItemCount());
        // Row 1's first leaf is 22's son, 221.
        assertEquals("221", adapter.getSonItem(1, 0).getId());

        PrimaryAdapter primary = new PrimaryAdapter(RuntimeEnvironment.getApplication());
        primary.updateSource(source);
        assertEquals(1, primary.findPositionById("2"));
        assertEquals(-1, primary.findPositionById("9"));
    }
}
