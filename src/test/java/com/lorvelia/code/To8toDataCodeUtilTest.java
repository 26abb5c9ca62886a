package com.lorvelia.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONArray;

import java.util.Base64;

import org.junit.Test;

public class To8toDataCodeUtilTest {

    private static JSONArray blocks(String encoded) {
        return JSONArray.parseArray(new String(Base64.getMimeDecoder().decode(encoded)));
    }

    @Test
    public void encodeByPublicGivesOneRsaBlockPer39Chars() {
        String phone = "13800138000";
        String encoded = To8toDataCodeUtil.encodeByPublic(phone);
        JSONArray one = blocks(encoded);
        assertEquals(1, one.size());
        // a 1024-bit key: each block is 128 bytes of ciphertext
        assertEquals(128, Base64.getMimeDecoder().decode(one.getString(0)).length);
        // PKCS#1 padding is random: the same text never encrypts the same twice
        assertNotEquals(encoded, To8toDataCodeUtil.encodeByPublic(phone));

        String a38 = new String(new char[38]).replace('\0', 'a');
        assertEquals(2, blocks(To8toDataCodeUtil.encodeByPublic(a38 + "aa")).size());
        // an emoji across the 39th char is not cut in two: its piece starts one char earlier
        assertEquals(3, blocks(To8toDataCodeUtil.encodeByPublic(a38 + "\uD83D\uDE00" + a38)).size());
    }
}
