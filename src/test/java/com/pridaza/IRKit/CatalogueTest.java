/*
 * Checks the catalogue calls against the data served by the server of StandInTestBase. The
 * asynchronous IRKit calls hand their result to a WebResult, whose await() returns it, while the
 * BomWebAPIS calls return theirs directly. Most tests assert particular entries, which pins the
 * order and count of the served lists. The version test also counts requests on the server to show
 * which answers came from the cache, and how an empty cache file is recovered.
 */
package com.pridaza.IRKit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The cloud catalogue, asynchronously through IRKit and synchronously through
 * BomWebAPIS.
 */
public class CatalogueTest extends StandInTestBase {

    @Test
    public void typeListInTheAskedLanguage() throws Exception {
        WebResult result = new WebResult();
        // Language "tw" gives the localized locationName, while name stays English.
        IRKit.webGetTypeList("tw", result);
        TypeItem[] types = (TypeItem[]) result.await().result;
        assertEquals(2, types.length);
        assertEquals("1", types[0].typeId);
        assertEquals("電視", types[0].locationName);
        assertEquals("TV", types[0].name);
    }

    @Test
    public void brandListPagesAndFilters() throws Exception {
        WebResult page = new WebResult();
        // Page 2 with two brands per page gives Bolt and Cosmo; the filtered call with "dy" keeps
        // only brand 14.
        IRKit.webGetBrandList("1", 2, 2, "en", null, page);
        BrandItem[] brands = (BrandItem[]) page.await().result;
        assertEquals(2, brands.length);
        assertEquals("Bolt", brands[0].name);
        assertEquals("Cosmo", brands[1].name);

        WebResult filtered = new WebResult();
        IRKit.webGetBrandList("1", 1, 10, "en", "dy", true, filtered);
        brands = (BrandItem[]) filtered.await().result;
        assertEquals(1, brands.length);
        assertEquals("14", brands[0].brandId);
    }

    @Test
    public void topBrandsComeMostUsedFirst() throws Exception {
        WebResult result = new WebResult();
        // Ordered by use rather than by the brand list's order: Bolt, Dyna, then Acme.
        IRKit.webGetTopBrandList("1", 1, 3, "en", false, result);
        BrandItem[] brands = (BrandItem[]) result.await().result;
        assertEquals(3, brands.length);
        assertEquals("Bolt", brands[0].name);
        assertEquals("Dyna", brands[1].name);
        assertEquals("Acme", brands[2].name);
    }

    @Test
    public void modelListOfABrand() throws Exception {
        WebResult result = new WebResult();
        IRKit.webGetRemoteModelList("1", "11", result);
        ModelItem[] models = (ModelItem[]) result.await().result;
        assertEquals(3, models.length);
        assertEquals("ACME-A100", models[0].model);
        // machineModel holds several machine models in one comma-separated string.
        assertEquals("A100,A100S", models[0].machineModel);
        assertEquals("2015", models[0].releaseTime);
    }

    @Test
    public void keyNamesOfAType() throws Exception {
        WebResult result = new WebResult();
        IRKit.webGetKeyName("2", "en", false, result);
        KeyName[] keys = (KeyName[]) result.await().result;
        assertEquals(4, keys.length);
        assertEquals("IR_ACKEY_POWER", keys[0].keyId);
        assertEquals("Power", keys[0].name);
        // Type 2 has four keys, the first being IR_ACKEY_POWER; each entry carries its type,
        // checked here on the last one.
        assertEquals("2", keys[3].type);
    }

    @Test
    public void voiceSearchFindsTypeBrandAndKey() throws Exception {
        WebResult result = new WebResult();
        // One sentence yields the type, brand and key it names, and the brand's typeId matches the
        // type found.
        IRKit.webVSearch("Volume up on the Acme TV", "en", result);
        VoiceSearchResultItem item = (VoiceSearchResultItem) result.await().result;
        assertEquals("1", item.typeItem.typeId);
        assertEquals("11", item.brandItem.brandId);
        assertEquals("1", item.brandItem.typeId);
        assertEquals("IR_KEY_VOLUME_UP", item.keyItem.keyId);

        WebResult nothing = new WebResult();
        // Text that names nothing still gives an item, with all three parts null.
        IRKit.webVSearch("good morning", "en", nothing);
        item = (VoiceSearchResultItem) nothing.await().result;
        assertNull(item.typeItem);
        assertNull(item.brandItem);
        assertNull(item.keyItem);
    }

    @Test
    public void smartPickerKeysOfAType() throws Exception {
        WebResult result = new WebResult();
        IRKit.webGetSmartPickerKeysByType("1", false, result);
        assertArrayEquals(new String[] {"IR_KEY_POWER_TOGGLE", "IR_KEY_VOLUME_UP", "IR_KEY_CHANNEL_UP"},
                (String[]) result.await().result);
        WebResult unknown = new WebResult();
        // An unknown type gives an empty array rather than null.
        IRKit.webGetSmartPickerKeysByType("9", false, unknown);
        assertEquals(0, ((String[]) unknown.await().result).length);
    }

    @Test
    public void versionCheckTellsNewDataOnceThenServesTheCache() throws Exception {
        WebResult first = new WebResult();
        // The first check reports new data with the server's time; the second is made against the
        // time now cached and reports none, with a null time.
        IRKit.webCheckVersion(1, null, null, first);
        VersionItem item = (VersionItem) first.await().result;
        assertEquals("true", item.getNew);
        assertEquals("2026-10-01 08:00:00", item.updateTime);
        WebResult second = new WebResult();
        IRKit.webCheckVersion(1, null, null, second);
        item = (VersionItem) second.await().result;
        assertEquals("false", item.getNew);
        assertNull(item.updateTime);

        // column 2 is still unchecked: its first list is fetched fresh, the next comes from the cache
        WebResult fresh = new WebResult();
        IRKit.webGetBrandList("2", 1, 5, "en", null, fresh);
        assertEquals(2, ((BrandItem[]) fresh.await().result).length);
        WebResult cached = new WebResult();
        IRKit.webGetBrandList("2", 1, 5, "en", null, cached);
        assertEquals(2, ((BrandItem[]) cached.await().result).length);
        // The server counts requests per script, so a single getBrandList.php request for two
        // lists shows that the second list came from the cache.
        assertEquals(1, server.requests("getBrandList.php"));
        assertEquals(4, server.requests("checkVersion.php"));

        // a cache file left empty by a failed write fails one check and is seeded again
        new FileOutputStream(new File(Global._context.getCacheDir(), "createdTime.json")).close();
        // The failure shows in the return value of webCheckVersion itself, null, and in error code
        // 1000, so no await is needed.
        assertNull(IRKit.webCheckVersion(1, null, null, new WebResult()));
        assertEquals(1000, IRKit.getErrorCode());
        WebResult again = new WebResult();
        IRKit.webCheckVersion(1, null, null, again);
        // getNew is "true" again, as on the very first check.
        assertEquals("true", ((VersionItem) again.await().result).getNew);
    }

    @Test
    public void synchronousCatalogueCalls() {
        assertEquals("Air conditioner", BomWebAPIS.getTypeList("en", true, null)[1].name);
        assertEquals("Breeze", BomWebAPIS.getTopBrandList("2", 1, 1, "en", true, null)[0].name);
        assertEquals("Arctic", BomWebAPIS.getBrandList("2", 1, 5, "en", "arc", true, null)[0].name);
        assertEquals("C100, C100W", BomWebAPIS.getRemoteModelList("2", "21", true, null)[0].machineModel);
        // Key names: 7 for type 1 and, with a null type, 11 for all types, that is the 7 TV keys
        // plus the 4 AC keys counted in keyNamesOfAType.
        assertEquals(7, BomWebAPIS.getKeyName("1", "en", true, null).length);
        assertEquals(11, BomWebAPIS.getKeyName(null, "en", true, null).length);
        assertEquals("IR_ACKEY_TEMP", BomWebAPIS.voiceSearch("air conditioner temperature", "en", null).keyItem.keyId);
        assertEquals(3, BomWebAPIS.getSmartPickerKeyList(true, null).get("2").length);
        // Format ids come in the server's order; the contents map is keyed by id, with Base64 text
        // as values, decoded below with flag 0, the default.
        assertArrayEquals(new String[] {"NEC1_F_38K", "SONY12_F_40K", "REL16_F_37K"}, BomWebAPIS.getAllTVFormatIDs(true, null));
        assertArrayEquals(new String[] {"AC_ARCTIC1", "AC_ARCTIC2", "AC_BREEZE1"}, BomWebAPIS.getAllACFormatIDs(true, null));
        Map<String, String> tv = BomWebAPIS.getAllTVFormatContents(true, null);
        assertEquals(3, tv.size());
        assertTrue(new String(android.util.Base64.decode(tv.get("SONY12_F_40K"), 0)).contains("{40k,600}"));
        assertEquals(3, BomWebAPIS.getAllACFormatContents(true, null).size());
    }

    @Test
    public void synchronousCallFailsWithTheServerStatus() {
        // The key is replaced for this test; the call then returns null, and getErrorCode()
        // reports the server's status, 9.
        IRKit.setAPIKey("");
        assertNull(BomWebAPIS.getRemoteModelList("1", "11", true, null));
        assertEquals(9, BomWebAPIS.getErrorCode());
    }
}
