package de.lanrovel.wehrrechtsquiz.model;

import de.lanrovel.wehrrechtsquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity describing a RankGroup, consisting of its id and the icon
 * associated with it.
 */
public class RankGroup {

    /**
     * Group ids 1 to 4; forGroup maps each one to an icon, and any other id gets icon 0.
     */
    private static final int TYPE_OFFIZIERANWÄRTER_HEER = 1;

    private static final int TYPE_OFFIZIERANWÄRTER_OSH = 2;

    private static final int TYPE_UNTEROFFIZIER_FELDWEBEL = 3;

    private static final int TYPE_OFFIZIERE_DISZIPLINARVORGESETZTE = 4;
    /**
     * The order here is the order getAll returns.
     */
    private static final int[] ALL_GROUPS = new int[]{
            TYPE_OFFIZIERANWÄRTER_HEER,
            TYPE_OFFIZIERANWÄRTER_OSH,
            TYPE_UNTEROFFIZIER_FELDWEBEL,
            TYPE_OFFIZIERE_DISZIPLINARVORGESETZTE
    };

    private int mId;

    private int mIconResId;

    /**
     * Creates a RankGroup with the given id
     */
    private RankGroup(int id) {
     mId = id;
    }

    /**
     * Factory method for creating a RankGroup for the given id
     * @param id RankGroup id
     * @return RankGroup
     */
    public static RankGroup forGroup(int id) {
        RankGroup rankGroup =  new RankGroup(id);

        int iconResId;

        switch(id) {
            case TYPE_OFFIZIERANWÄRTER_HEER:
                iconResId = R.drawable.abzeichen_1;
                break;
            case TYPE_OFFIZIERANWÄRTER_OSH:
                iconResId = R.drawable.abzeichen_2;
                break;
            case TYPE_UNTEROFFIZIER_FELDWEBEL:
                iconResId = R.drawable.abzeichen_3;
                break;
            case TYPE_OFFIZIERE_DISZIPLINARVORGESETZTE:
                iconResId = R.drawable.abzeichen_4;
                break;
                default:
                    iconResId = 0;
        }

        rankGroup.setIconResId(iconResId);
        return rankGroup;
    }

    /**
     * Gets all RankGroups
     * @return List of RankGroups
     */
    public static List<RankGroup> getAll() {
        List<RankGroup> rankGroups = new ArrayList<>();

        for (int groupId : ALL_GROUPS) {
            rankGroups.add(RankGroup.forGroup(groupId));
        }

        return rankGroups;
    }

    public int getId() {
        return mId;
    }

    /**
     * Sets the icon resource id
     * @param resId Resource id to set
     */
    private void setIconResId(int resId) {
        mIconResId = resId;
    }

    /**
     * Returns the resource id for the icon
     * @return resource id for the icon
     */
    public int getIconResId() {
        return mIconResId;
    }

}
