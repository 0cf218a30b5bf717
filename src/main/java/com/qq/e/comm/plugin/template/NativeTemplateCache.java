/*
 * Keeps native ad templates and a per-ad-type table of template versions on disk under the
 * template directory, and falls back to built-in defaults when either file is absent. The
 * constructor reads the version table synchronously. loadTemplates, which acts only for splash
 * ads, reads the template map on a background executor and registers each entry with the given
 * registry. isUpToDate checks a template's version against the table, and getIdList lists the
 * stored id/version pairs for a type. saveTemplate updates both in-memory maps and rewrites both
 * files, but it does nothing until loadTemplates has assigned the template map, so loading must
 * come before saving.
 */
package com.qq.e.comm.plugin.template;

import android.text.TextUtils;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.model.NativeTemplateInfo;
import com.qq.e.comm.plugin.util.FileUtil;
import com.qq.e.comm.plugin.util.JsonBuilder;
import com.qq.e.comm.plugin.util.JsonUtil;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.util.ThreadPools;
import com.qq.e.dl.report.TemplateReporter;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class NativeTemplateCache {
  /**
   * Holds one JSON object that maps each template id to its content string. The file is named
   * after the splash ad type's numeric value, and saveTemplate writes into it whatever ad type it
   * is given.
   */
  private final File templateFile;
  /**
   * Holds the version table as JSON, shaped as ad-type value, then template id, then version
   * number.
   */
  private final File idListFile;
  /**
   * Parsed once in the constructor, then changed in place by saveTemplate, which writes the whole
   * object back to idListFile.
   */
  private final JSONObject idList;
  /**
   * Null until the background task in loadTemplates parses the template map. saveTemplate checks
   * it to decide whether a save can proceed.
   */
  private JsonBuilder templates;

  /**
   * Loads the version table from idListFile, or from the built-in table in which every built-in id
   * has version 0. The elapsed time is logged and reported under cost code 3.
   */
  NativeTemplateCache() {
    long ts = System.currentTimeMillis();
    File parentDir = FileUtil.getTemplateDir();
    idListFile = new File(parentDir, "ativm");
    String idListStr;
    if (idListFile.exists()) {
      idListStr = FileUtil.readString(idListFile);
    } else {
      // built-in template versions, keyed by ad type
      idListStr =
          "{" +
              "    \"4\": {" +
              "        \"1,true\": 0," +
              "        \"1,false\": 0," +
              "        \"2,true\": 0," +
              "        \"2,false\": 0," +
              "        \"3,true\": 0," +
              "        \"3,false\": 0," +
              "        \"4,true\": 0," +
              "        \"4,false\": 0" +
              "    }" +
              "}";
    }

    idList = new JsonBuilder(idListStr)
        .getJSONObject();
    long cost = System.currentTimeMillis() - ts;
    Logger.log("tpl_info_native", "load idList, cost=%d", cost);
    Logger.log("tpl_info_native", "load idList=%s", idListStr);
    TemplateReporter.reportCost(3, cost);
    // Only the file path is fixed here. The template content itself is not read until
    // loadTemplates runs.
    templateFile = new File(parentDir, String.valueOf(AdType.SPLASH.getValue()));
  }

  /**
   * Returns true only when the table's section for this ad type holds the template id with a
   * version equal to info's version. An empty table, a missing or empty section, or an unknown id
   * each report the id under code 2 and return false. A plain version mismatch returns false
   * without a report. Example: with the built-in table, id "1,true" reads version 0, so info
   * version 0 gives true and info version 3 gives false.
   */
  boolean isUpToDate(AdType adType, NativeTemplateInfo info) {
    if (idList.length() <= 0) {
      TemplateReporter.reportId(2, info.getId());
      return false;
    }
    String type = String.valueOf(adType.getValue());
    JSONObject ids = idList.optJSONObject(type);
    if (ids == null || ids.length() <= 0) {
      TemplateReporter.reportId(2, info.getId());
      return false;
    }
    // -1 serves as the not-found marker, so a stored version of -1 is treated the same as an
    // absent id.
    int version = ids.optInt(info.getId(), -1);
    if (version == -1) {
      TemplateReporter.reportId(2, info.getId());
      return false;
    }

    return version == info.getVersion();
  }

  /**
   * Does nothing for any ad type other than SPLASH. The work is submitted to ThreadPools.EXECUTOR,
   * so this returns before the registry is filled or templates is set.
   */
  void loadTemplates(final AdType adType, final TemplateRegistry registry) {
    if (adType == AdType.SPLASH) {
      ThreadPools.EXECUTOR.submit(new Runnable() {
        @Override
        public void run() {
          long ts = System.currentTimeMillis();
          String templateStr;
          // The built-in map uses the same keys as the built-in version table, so its templates
          // line up with version 0 entries.
          if (templateFile.exists()) {
            templateStr = FileUtil.readString(templateFile);
          } else {
            // built-in splash templates
            templateStr =
                "{" +
                    "    \"1,true\": \"{" +
                    "        \\\"id\\\": \\\"1,true\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBAg_63E8eTK_zgjENS6UG22rQkxyII1sqUkWCPoqL458LCnFisceU3IgsPBHWtM2nfBoOYiQNNm7pMV3FVbI3OkSkrvFtFAaSrcoTAxtMW7aZXJEPV708t8phbJNeVFCHw1L2NAWYka2PO0WBTj1zffZEZ1UlrKa2723hrhb8s1Dl4YIApBqqtNiAn4p6tw3XaFuVTPcY3WCUBSeJam_3WEBsEcdRCATP9GHpJdf1QcAbtGt__1q_aI1DeWwS2Nz57GKkCBeImAfxmkmJUukN3193eLuh_sF6ASH6L5BHMyEhrH0rBLpW72wTjfm5N2f9jV_9HFjLa5fJPcCLIa2K3fkHYZRb6hzVT9boAurnCnml9FwDYfpYqOdBkRUyE1NR0vcJAh3zyp2SMUcxrLJBnnPXk6lXKaemSF5ihgv1TXul_tg8GPx1gBnsdz_zXvL-37tAC-Ap6BTKKgAxcRS8WM9n-IY8TWkNNgDlo8BsTifwZZD386444wl0ap8BHbT6gFJ8IsUdeIA62-ChjM3LROzjUcaYisyvpf7T_YXLjXIDyIiyBp3w6YE4zlJr1GiiBaxfbrUgTyqG9JqfCR0aKmQcuw2XBQ6DphprhY-G_Q_x4jr2C3jQAJlmKecf1QWdZoE67eUDQ2q1-O8Bi_3d2Jt-UbwH_rlqK8tEvX-xJ4YgqI_6LIv559TfOWzllz9RNijtne98kpeNuuEImVqoHMmM6jbkJnwK-FPUMVBioFefiq3gBQzVyl0gR-HkC7y4AO2HaS6Hq3kI3clNoO93_s4x7rObbOCe4pEPPDSD8XxxnixP3i9QtO2XjM_RzjB3Y3IQ6-K_yjHx-if6s21i3qkkgYXcfsViY19wnCrMTQtR5IPXutM0I6iIREOY4Bvp3g\\\"" +
                    "    }\"," +
                    "    \"1,false\": \"{" +
                    "        \\\"id\\\": \\\"1,false\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBAuXBV4LlWGv4rySPuMWG7PB77PhQPQOPt8BcWr7_ow8k7INNJiX0W6EUpTEFHNoNTGwzMICgRUsFku_eQ5QF2kBEWqVY20r66Q9m2RtNt7FzzGMNHd3s100teQScmMTRHnrl2zEiVvehj1kF1AxlAhWpouD7dKU-xcFc7npSqUlOM0WINw3EkPT1oqjDGeYUa4GX8GaZyKs__jEgTBFSPVWjM3D-2nwF3nnA3N18hxxtgtyOez58Zc9WjX7GVGNSel0Jk6oPhnxQsiSFn-DlWB0yTLlmPqWyRaLk5Uv7fjviARfAe2MHMIe4jbXqaorobXH6hVj8johal4Wqa-_HwqaEQAftsN2YBTFSShqtHUUlSGOKxR1TA94ke7nky_bUVueszTELyeLVwEJEbT51VM5bvK83bJNPzWE7R41ic7v3ogucbFKyHZi_o7fGOWcQBZBTzEt194YnWOkJRJidJGI9psU9LAm1t4ZhnQrLbmjNbWkGPzGVJuIp1EN3uwqAcQ4ndZGUcfcAODXcuDOuGiUqeqhS_bPUVpQfMP-vJPgWD4NoWs5dvq8sKz8VTYVuIEsYLLcBhL3Nvpgk-pqySsPfK2S3zMySmkxFrdiDFTTo0OphkuDDrFFHMLAcp1Y3RslvKIzohcQCnvygx6E7Qe6TzZNcTB0gk3a3UhGWjdmUC1Fi324X3lJVc064Vq_SKCiY5VEDtXp5_2ueTDwi_5-twuTj3r2_AQGgk3n9N4EUg18eQCG2PINGSm0Z6zH29qGm_iJYE1JuxLv8Iq_2QuRma4kPCRQ7FJ2Wrq4fh3f6cnrgXMnt2t4nGu_iP8y4cIS8NZNcrNaOR9LMQg1eG_Y\\\"" +
                    "    }\"," +
                    "    \"2,true\": \"{" +
                    "        \\\"id\\\": \\\"2,true\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBAuywa3ORhSH8YtoICxBNvhrInuq-3i_GQj_LDE278xqAxG2dev_PcNTjVXoEmUNQgEtr0Ql8e-S6h2sIsHk4Q_BSXqPnYyaUj5FYC8HND_s65n0ECvaRJihfz3MqWNL-TcTCgypFcSM0FPsOkGsE8ZyKBAb09HX3mlp-5kZPMPWElqpUuzSRtGu5HPkfxmPF6n4NUpYNojEK9WUdgc6oOyhSxEoGsu2BNNknqy1Kf49bUOKtjt6tIByhaYWbAWU0EIV6jwRJjpwkV3zyJLMIQ5rrXdGBkeMlN1vblv3L5n3IH0v6EWXtfFCDw4N_Y1enK1T_EMPw1gtKRKf4O9NaFirJ_6L9NWbcbkO3e2aZWX52TzA4He_7oEADFpswgTHAPwqFFj8gY8wyvK9smCVhqQU6n0Wip6WlR_Wrz-c47M7R-Bm1pJj3GIoi9pwUslI8JYtj1sUAaZpWHCpdJKwh0U27NLC3Pam5rHGu3JAasLJj-XA44IV_Cd084MKKFwJQANN5f232wCvBO8uCzLEz7njRaTliHGUWWdmFhqRY0TBlABuptzxc916eIKWAlKanfl-yfqvJZGxSv_MfdHXjQ9DAL_Fd9VtP-43zAodrqZUcpcLTxJfe92XiAZ4_vrT-Z5ucV6gIsHWQnTNa8uRFuRiIZzMI7ic2JU24TgClqnpp7NantRqQcFguD5V6p-U6FJcMbncSAOGiPFEPnG6i-8fE3iWNIgx9yG-6WYNdRsE1\\\"" +
                    "    }\"," +
                    "    \"2,false\": \"{" +
                    "        \\\"id\\\": \\\"2,false\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBApJnuOxcb9HwX55AjVcJxjl-fw2R8-tZ55_d4GtZFkF6QQJZF6v-1wodlvk0lHRkKLqGTuJhwQz1hhGiNgtPw1r4UKmJ727E23PkNLWtWiMgjJQPOUFnK8LbQYq0RPek-OIx99uGxvfTSya8_rK1FYWNuIi-DwNvxmoIpstKrjBDk4bP-epa_L2q_bqePdR-0Ot9m83_QtHdu4OXwWNjKzpgTpETT_la0bb_OtIPYxqX0hxUyvANqWmQAJWP_vO_BNPE_MfPuPutZe_Uc7qcYCg6YgSMrQCfQC9TEi5lO4gG6E5s6arNPbaQOMessBbmqhzqwMWcQDuyJ3IqvkZ2XmNS1eRkaHYQFVemhbINYf6JTTt39B4MypA-s-LXIktBxoj776sTgbfdt9V20lD7h1k5cNGAr6bOixrtAivVzAfrViklPyTYXlP8DUet-XgVdXSFL4ULP3pzCn7EoS2oG4yHz2-W-LSY_QXDeGd9ezZJ4aoryHmtz8DDegyq_y44ehE4w09sFahpqZcALOFuxB5pADLX6577X2tDpheJH86tfl1EJRH4npYURlvVhiHMiHf8OfFbviaDt7iJiZF_4FLliKoRieYRSv2FGGtoW3ykLqUpX_fvEe0DG-ZIsKvYNcCQTR3Ke2lsBgWy-D11h9QnbTOSUkoHnm-Rdnzsys_6W1LvjmMFjCMj8HQzPrKp2g\\\"" +
                    "    }\"," +
                    "    \"3,true\": \"{" +
                    "        \\\"id\\\": \\\"3,true\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBAvrZQHIbj0IQ3oFHeqUY2TsdDj89A2j0ZiQMn99g7GWwPI2hM1_IQwkYJaUlAVhyqIh5G3k1ktk6E3ukK2UV_HOkidc_bIVecj4SYKqYXHoJgQR13kVasqPswoukJ5p97kvVoLO-LFreh9r_haDHBuB-6RziH-S3KNC_7zcv0pcqUz_GyOoAn8tFl6WW7emHzomYxGkzM4xVGlZIJjf-BCK9A5OyafxQkrh1-MJlfHSm8Sbpg71lXwRgx-TfjKs9A5HWy0ZRzwa1E3F1L2XARRlsIzb80geVs17289i2YU8EeayHTEZ0ZM7xKWs1-XUK1KejbNJoHQe9iZgNLjxKs7P2sE6ZVos26bEKvWM_-HdODudyGVbHMl5htGeU0LJhVw4T_YvhogGJvQxn_AsZdGCPXVFWTVbuQ6Vkq0gOO5KKVo4OTq6Z59GHDQzem4Yp9KyhHgYdpgwe_pvuGrXQ_VwDrqjZuVaWfTwzuJgkEDLeTn7yoCu1Grp1tdia-Hxcc4Lsw34ASTNzVS7PD0TtO1hGhP96MRidYyJfFZ6rtG43-T0GJdct7B52UVB3JVFp1qnYESK8sIVR8G_sFQ8egyFG_yEpg9gOv62ECZeL8dTpaIO8W6IVA3uEZbQvqjpyXtkHwLEPw2SD36gtxOefEw_WDoGkLuZbmRqePrnoOvDytoan7ifVhB50o122GO_93_jtb4oOZ4sVAcUpyRWurpbGLf61HGjQWUtw5QPF3ylZwqW2SszZMqHYf7ZCcQb7wN2YeQPfR6_gWSgf8pGESGA3M2Cl541qxGWxp4dseZfRCuw2O4PYBH1nVq5AkgBiD54mLtVc0ogQU1_e9GSNXz-1GdfEFZb7cpW1CdTehS_caXVlOzOWiaH3FXvTJdtvEbSarbSfEB4uq9ZZ2anwBS1l-X6yfGZRzTF_PxObZBdIVmhx8up9QITT_PM-DCllWw\\\"" +
                    "    }\"," +
                    "    \"3,false\": \"{" +
                    "        \\\"id\\\": \\\"3,false\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBAmkV1L1i95JXWnoDHYt3l2a3B-F0U5dk6M4F-ZwZLQQjOUcfHfwSHampPJnvA9p25sxpcenL5Xak42VNiseg7mQCYc3Xw-V5TQxeb5j6_PLOGrNYvuVSg7u3REuY1V4YVPO5up9c3OgorbdosqWi31-dIvM8MZeF4skNo3PkzC989JDsNAqas7nbkWP2MQAYmIra33-baKngxwr4y7AIXyo0m3-A3gr9NinXMixhngCvIKBs1zN6JK3QCDYDsVuv5AwNohd6544V9FZtqojzDLytMej1kF5zR_iA9A6rPb9UtfcPeyqahu-nKqnggCHYNQ0R89BzE8n5c1gJOzubiSUG9WGeW2wOue4FCAWTI8K7tP5iy6NT6UhIOhW38ZF6pJOROwTOO_NYE6Sued1qbhQLn84dnSWrAnXf2WxpRxtNOL5QPlDwNj77tLu2DLvO2Hhh0XfZxeS8BHK0jwu3WW9B7jOhawTKNrdtaSywABv5PxMCq4vpkSAMUfDxzAlnTNSNP8qT3d29ur0eFWCoTjm1n9oO9N3wQelfoFrCjpooCBehpWc2S5UFgzzm4_YbkulcGr73FxhC_nxw4f4rSoCiRZIwP5m0ZJkiOHj7BmWM8P1JPFW7_JU1ELkQtxrLCl6ZoypcYOigoEUoJbuTxRgT9ywVz8ZoVGbi06CpbKugV01JzSHDu0zNON1J6jdkhWb-v1EzONK8UdwVWmtfT9q7hTv5J7rmTynNVnZULEoKjpS8qvj3qkYGNouzoegGYeJn1WzynByfMgvebBPaSl3gkrVziQr-5CitBMFUEyaWsQ0QguqN6xB3nHcjK7RV_hQRCLJARnKGn0TLlZ6Vg25Iz_1yBqGu0h4lYkfQ9i18aHdh7Oekw9e85wZau0YSGyk0TWr7MeZpdKK_AP1-Ob4\\\"" +
                    "    }\"," +
                    "    \"4,true\": \"{" +
                    "        \\\"id\\\": \\\"4,true\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBAh6eN4g6-C0nd4-GZdmV5eC54XvCuaymSvOJkDPuTw25g_OiIS9lf7jpbn9AqKbaL_HGOMKL56pMKv5s4bIR6BJJW0pFKXuSgeqfPGEWh7ni5nO6zTkXAF705Cgea7Ch6r8NfIh3jybw6byuAqwRQP1wNhKK6ErFQmysYe0evvCfs-X5GaD1BT1Jbv54k6PG1QVPguSGmaO3B6pK64WDCHWE-y87YEEr7vefi3SYxQ0yB87CDiN-TO40eipS3czSD3LDizl4VrsqlOEFy3zgdb71Tq6XpwehworTPOXowTvRerULlhIDXfvtPLVx0BwxK9LoxQ5lpzHQlvdGh82KcSsKndD7Lae4rilp_9plXoXtOnV_kbYaxMoQBQlPyKDWSvKY-1QrBtqMv5lMg8orb0U928Ir8_tL-PrBjF90BiK1TXtUWdSHUlo8Jqc-ei6NXyaUfFIfbH8AtqUu-UZsC1FSKe9Hq05IX3iJWE9EptDbd6ey0UGeXP9fIWVbIcbU8SAjpTYR0xmkwqJRmd3w_L2q7C54XQ_j_y0cCudIg-fg9_atOfz8m5Mnm3eARRzKJYyWv0__6IwWu8P0YaX9zdqArSPaF5G1binfo_xEmUtloRl_pR1kgfEWim_V7rEziudOooq0WIPATosvqhhyM37j21lCpSN6xco7j11YDJGq3x9igLjRMQE8-qOg5ZZcxPBEZ6kv1IeUIQpUT_Wb_5gv8UHIRhvlnAxLqiNSiV6W7KtXKsrYR_RVgC7H7zDK3hAjjYeDF2lbHg-L_PrcIu4HKe2IawqBhECVLG9QIl0x6PN11dwYNOAP4HE2e5X3orgAOMqx-fIbAQz6g9Fw0c__qQ7No0cQGjhjVzs2XyBN5rexV-tWEjl5kGh92IRygSs32yqrxnyIh5ZH5CtBeRT2AwIR2HAe5Wpc9S89nV-_KF20V8RuiH_bjqZyOK58psgiXh_PBB1R4nTmB1-HpP2T7RGJqHWVPoDM6uvwAJDGT8ekmAw_9-FukkaEdXilIA\\\"" +
                    "    }\"," +
                    "    \"4,false\": \"{" +
                    "        \\\"id\\\": \\\"4,false\\\"," +
                    "        \\\"data\\\": " +
                    "\\\"W8IBAq5fgfewFZCYws5ArYEJozzuLMA8th3rVIIoq8HE7C-VnZdBGQp0x4EPafgiKwy_Ryirz7uzIV21he8ZfyNVhOwHlO2rbyOdLaT28L5k0-XpCT2bn28kT5SBUNQRj7ocib3oY_YK2T3tjUYOLvMjTogwQKVK4wJvtSr5ltZZoqisQeiuEQ0eZKC-TAvZGtUmPyXk-gTbJC-ncEiljgxlxKWPRMAekAHvH2v5MtOTMpNVl2Ps41O5dAsl6M58CzAyYA3v_IsQ6pabnqR74gOwTq8BOYB4_-hoqhBvlzkRAil5tcV7WiZ1j0zXp883tEhj6LIZfKoVgk4IJTIgMVs6cJesuo6nQG5IXkpP2hGsmyMvkgQpfsreDzZgHkgwXjhOKWkTe8eRET3-uBKdhH469caL89XSo6LqWAW_jDpD94Q8kPxZRkUcAyDCk7df8sIAqUv2A6mS3ixV2lnxD4WLszfgs70W3JtdPCtJc0uZ7_Fi5B_rS9PczSk1gbjNJxIW3JenmHYbYDb85A58PR1nO3Wnpo2Lj_7bxrC1uCYSYqADI0w8W03veLfBrWgr0LHFx9zatc58MXiC7SRWwG7QMQZIlwMqkcQ37ZjnOxedVzrxs4zHhQFmWztjk3soame04r1uqSjza8nnyXS9wNjUuSejnfq2PzaTDBI_3KALi4ohYLmYAzEQcURNRw_ax3S0ELXxEA0aLchkBpAGQEC9A41lhP8Ly6SgtK0KU12IKFTrqPtxaevKFMTmrshQKN9qX1cOq9Qvx73YuJCXb3_QVE9_YdxKNqDgtqI8iKbmPz30X-NsWqqaXbxgqw0lLsQQD_X5MpCDp9J6rbdqihErH36rB9KrvzpwQ4IbgA65trN0RXLva5CxItC9IhtfhcMIDLX5b4zN-b77sVvKZ73SDy7N5uag307f-oy9Jb6l5w7JVDTP5UDWwcRKmH6Q9V4evQxXpjGjArbmQ85YNvw5G7w\\\"" +
                    "    }\"" +
                    "}";
          }
          // The whole parsed map is kept so that saveTemplate can add or replace entries and write
          // back every template, not just the new one.
          templates = new JsonBuilder(templateStr);

          JSONObject list = templates.getJSONObject();
          long cost = System.currentTimeMillis() - ts;
          Logger.log("tpl_info_native", "load %s template file cost=%d", adType, cost);

          // An empty or missing map stops here after the load-time log, so nothing is registered
          // and no cost is reported under code 2.
          if (JsonUtil.isEmpty(list)) {
            return;
          }
          Iterator<String> keys = list.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            // Each value is itself a JSON string. It is parsed a second time to build the
            // NativeTemplateInfo, and the outer key becomes the registry key.
            String data = list.optString(key);
            NativeTemplateInfo info = new NativeTemplateInfo(new JsonBuilder(data).getJSONObject());
            registry.register(key, info);
          }

          // Measured from the start of run, so this cost covers both reading and registering.
          cost = System.currentTimeMillis() - ts;
          Logger.log("tpl_info_native", "load %d template, cost=%d", list.length(), cost);
          TemplateReporter.reportCost(2, cost);
        }
      });
    }
  }

  /**
   * Returns null when the table is empty or has no non-empty section for the ad type. Otherwise it
   * returns an array of objects with "id" and "ver" fields. Example: a section
   * {"1,true":0,"abc":5} yields [{"id":"abc","ver":5}]. With only the built-in table every key
   * contains a comma, so the result is an empty array rather than null.
   */
  JSONArray getIdList(AdType adType) {
    if (idList.length() <= 0) {
      return null;
    }
    String type = String.valueOf(adType.getValue());
    JSONObject ids = idList.optJSONObject(type);
    if (JsonUtil.isEmpty(ids)) {
      return null;
    }
    JSONArray arr = new JSONArray();
    Iterator<String> keys = ids.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      // Empty keys are skipped so that no entry with a blank id is produced.
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      // built-in ids contain a comma and are not reported
      if (key.contains(",")) {
        continue;
      }
      JsonBuilder entry = new JsonBuilder();
      entry.put("id", key);
      // optInt returns 0 for a value that is not a number.
      entry.put("ver", ids.optInt(key));
      arr.put(entry.getJSONObject());
    }
    return arr;
  }

  /**
   * Records info's version in the table and its content in the template map, then rewrites both
   * files. It is keyed by info's id, so saving an existing id replaces the old version and
   * content.
   */
  void saveTemplate(AdType adType, NativeTemplateInfo info) {
    // Until loadTemplates' background task has set templates, the save is dropped entirely,
    // including the version-table update.
    if (templates == null) {
      return;
    }
    try {
      long ts = System.currentTimeMillis();
      String type = String.valueOf(adType.getValue());
      // A missing section is created and attached to idList first, so the new version is part of
      // what gets written to idListFile.
      JSONObject ids = idList.optJSONObject(type);
      if (ids == null) {
        ids = new JSONObject();
        idList.put(type, ids);
      }
      String id = info.getId();
      // This updates the in-memory table before any file is written. If a later step throws,
      // isUpToDate and getIdList still see the new version for the rest of this instance's life.
      ids.put(id, info.getVersion());
      templates.put(id, info.getContent());

      // Each file is deleted and then rewritten in full from the in-memory object, so the file
      // always mirrors the latest complete map.
      if (templateFile.exists()) {
        templateFile.delete();
      }
      // The template file is written before the id list. If this write throws, idListFile is left
      // as it was on disk.
      FileUtil.writeString(templateFile, templates.toString());

      if (idListFile.exists()) {
        idListFile.delete();
      }
      FileUtil.writeString(idListFile, idList.toString());

      long cost = System.currentTimeMillis() - ts;
      Logger.log("tpl_info_native", "save %s template&idList, cost=%d", adType, cost);
      TemplateReporter.reportCost(1, cost);
    } catch (Exception e) {
      Logger.log("tpl_info_native", "save template err", e);
    }
  }
}
