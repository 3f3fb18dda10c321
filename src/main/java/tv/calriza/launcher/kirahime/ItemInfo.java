package tv.calriza.launcher.kirahime;

/**
 * ホーム画面に置くアイテムの基底クラス
 */
class ItemInfo {
    int itemType;
    int spanX;
    int spanY;
}
