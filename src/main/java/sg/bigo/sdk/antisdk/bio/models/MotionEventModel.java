/*
 * Captures one pointer of a touch event as a timestamped record. It holds a touch id supplied by
 * the caller, a phase code, and the touched view's id. It also holds the pointer's position, both
 * raw and relative to the view's screen origin, plus its pressure and touch-major size. The public
 * constructor reads all of these from a MotionEvent at the given pointer index. The Parcel
 * constructor rebuilds the same fields in the order writeToParcel writes them. toJSON and toString
 * flatten both points into separate x and y fields.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionEventModel extends EventModel {
    public int touchId;
    public int phase;
    public String viewId;
    public PointF absolutePoint;
    public PointF relativePoint;
    public float force;
    public float radius;

    protected MotionEventModel(Parcel in) {
        super(in);
        touchId = in.readInt();
        phase = in.readInt();
        viewId = in.readString();
        // readValue reads back the type tag that writeValue wrote before each point, and it needs
        // a class loader to rebuild the PointF. If null was written, it returns null.
        absolutePoint = (PointF) in.readValue(PointF.class.getClassLoader());
        relativePoint = (PointF) in.readValue(PointF.class.getClassLoader());
        force = in.readFloat();
        radius = in.readFloat();
    }

    /**
     * A null view yields an empty id string instead of a number.
     */
    private String getViewId(View view) {
        if (view == null) {
            return "";
        }
        return Integer.toString(view.getId());
    }

    public MotionEventModel(long timestamp, int touchId, MotionEvent event, int index, View view, boolean transparent) {
        this.timestamp = timestamp;
        this.touchId = touchId;

        // With transparent set, the raw position is blanked to (0, 0), but relativePoint below
        // still carries the pointer's offset inside the view.
        if (transparent) {
            this.absolutePoint = new PointF(0, 0);
        } else {
            this.absolutePoint = new PointF(event.getX(index), event.getY(index));
        }

        this.viewId = getViewId(view);

        int[] vLoc = new int[2];
        view.getLocationOnScreen(vLoc);
        // Uses the indexed pointer's coordinates minus the view's screen
        // origin. Example: x 150 with the view at x 100 gives 50.
        this.relativePoint = new PointF(event.getX(index) - vLoc[0], event.getY(index) - vLoc[1]);

        // These use the same pointer index as the coordinates, so all values describe one pointer.
        this.force = event.getPressure(index);
        this.radius = event.getTouchMajor(index);

        this.phase = convertToIosTouchPhase(event.getActionMasked());
    }

    /**
     * Maps Android's masked action to a small phase code: down and pointer-down become 0, move
     * becomes 1, up and pointer-up become 3, and cancel becomes 4. Any other action is returned
     * unchanged, e.g. ACTION_HOVER_MOVE (7) comes back as 7, so phase can hold values outside this
     * set.
     */
    protected int convertToIosTouchPhase(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return 0; // ACTION_DOWN->Began
            case MotionEvent.ACTION_POINTER_DOWN:
                return 0; // ACTION_POINTER_DOWN->Began
            case MotionEvent.ACTION_MOVE:
                return 1; // ACTION_MOVE->Moved
            case MotionEvent.ACTION_UP:
                return 3; // ACTION_UP->Ended
            case MotionEvent.ACTION_POINTER_UP:
                return 3; // ACTION_POINTER_UP->Ended
            case MotionEvent.ACTION_CANCEL:
                return 4; // ACTION_CANCEL->Cancelled
            default:
                return action;
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        jsonObject.put("tid", touchId);
        jsonObject.put("p", phase);
        jsonObject.put("vid", viewId);
        // Both absolutePoint and relativePoint must be non-null here, because their x and y fields
        // are read directly.
        jsonObject.put("x", absolutePoint.x);
        jsonObject.put("y", absolutePoint.y);
        jsonObject.put("rx", relativePoint.x);
        jsonObject.put("ry", relativePoint.y);
        jsonObject.put("f", force);
        jsonObject.put("r", radius);
        return jsonObject;
    }

    @Override
    public String toString() {
        return timestamp + EVENT_FIELD_DELIMITER + touchId
                + EVENT_FIELD_DELIMITER + phase
                + EVENT_FIELD_DELIMITER + viewId
                + EVENT_FIELD_DELIMITER + absolutePoint.x
                + EVENT_FIELD_DELIMITER + absolutePoint.y
                + EVENT_FIELD_DELIMITER + relativePoint.x
                + EVENT_FIELD_DELIMITER + relativePoint.y
                + EVENT_FIELD_DELIMITER + force
                + EVENT_FIELD_DELIMITER + radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(touchId);
        dest.writeInt(phase);
        dest.writeString(viewId);
        dest.writeValue(absolutePoint);
        dest.writeValue(relativePoint);
        dest.writeFloat(force);
        dest.writeFloat(radius);
    }

    public static final Creator<MotionEventModel> CREATOR = new Creator<MotionEventModel>() {
        @Override
        public MotionEventModel createFromParcel(Parcel in) {
            return new MotionEventModel(in);
        }

        @Override
        public MotionEventModel[] newArray(int size) {
            return new MotionEventModel[size];
        }
    };
}
