/*
 * Groups fixed arrays of attribute resource ids, one array per kind of view, as public static
 * constants on an abstract class that only holds these constants; callers read the arrays by
 * reference.
 */
package app.attrs;

public abstract class AttrIds {

    /**
     * Each array lists its ids in ascending order, so insert a new id at its sorted place rather
     * than at the end.
     */
    public static final int[] attrsBackground = new int[]{
            16843173,
            16843551,
            16844359,
            2130968629,
            2130969283
    };
    public static final int[] attrsCarousel = new int[]{
            2130969163,
            2130969164,
            2130969165,
            2130969166,
            2130969167,
            2130969168,
            2130969169,
            2130969170
    };
    public static final int[] attrsSlider = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969161,
            2130969171,
            2130969172,
            2130969173,
            2130969995
    };
    /**
     * Every id here also occurs in attrsCarousel or attrsSlider, and attrsTextInput shares an id
     * with attrsBackground, so the arrays overlap rather than split the ids.
     */
    public static final int[] attrsCarouselItem = new int[]{
            2130969169,
            2130969170,
            2130969172
    };
    public static final int[] attrsSearchView = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static final int[] attrsTextInput = new int[]{
            16843173,
            16844052
    };
}
