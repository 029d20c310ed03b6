/*
 * Records one step of a view's position in a view tree and links to its parent, so the last
 * element of a chain stands for the whole path. toString(ResourceIds) recurses into the parents
 * first and then appends this step. The no-argument toString also adds the view hash.
 */
package com.yy.hiido.autoviewtrack.track;

/**
 * 控件在界面树中的路径的一节：在父控件中的位置、id、hash、id 名、描述、tag 与父节点。
 */
public class PathElement {
    private final int mIndex;
    private final int mViewId;
    private final int mViewHash;
    private final String mIdName;
    private final String mDescription;
    private final String mTag;
    private final PathElement mParent;

    public PathElement(int index, int viewId, int viewHash, String idName, String description, String tag,
                       PathElement parent) {
        mIndex = index;
        mViewId = viewId;
        mViewHash = viewHash;
        mIdName = idName;
        mDescription = description;
        mTag = tag;
        mParent = parent;
    }

    /**
     * 从根到本节点的路径，各节以 "/" 分隔，每节为 "位置[id名或id]{描述}(tag)"（缺项省略）。
     * 有 id 名时用 id 名，使路径在不同安装间稳定。
     */
    public String toString(ResourceIds ids) {
        StringBuilder sb = new StringBuilder();
        // Recursing into the parent first puts the root's segment at the start, and a root has no
        // parent, so no leading slash.
        if (mParent != null) {
            sb.append(mParent.toString(ids)).append('/');
        }
        sb.append(mIndex);
        String name = mIdName;
        // A stored id name wins. Otherwise the id is looked up only when it is not -1 and a lookup
        // table is given, and a failed lookup falls back to the number: index 2, id 7 and no name
        // give "2[7]".
        if (name == null && mViewId != -1 && ids != null) {
            name = ids.nameForId(mViewId);
        }
        if (name != null) {
            sb.append('[').append(name).append(']');
        } else if (mViewId != -1) {
            sb.append('[').append(mViewId).append(']');
        }
        if (mDescription != null) {
            sb.append('{').append(mDescription).append('}');
        }
        if (mTag != null) {
            sb.append('(').append(mTag).append(')');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Passing null skips the lookup, so ids without a stored name appear as numbers, and the
        // hash follows after '#'.
        return toString(null) + "#" + mViewHash;
    }
}
