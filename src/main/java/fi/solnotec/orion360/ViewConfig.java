package fi.solnotec.orion360;

import android.graphics.Rect;
import android.graphics.RectF;

import fi.solnotec.math.Quaternion2;

import java.util.ArrayList;

/**
 * Contains parameters for a viewport.
 * Extend this class to provide additional information / parameters.
 */
public class ViewConfig {
    private static final String TAG = "OrionViewConfig";
    private static final float DEGREES_PER_RADIAN = (float)(180 / Math.PI);

    public static class ConfigException extends Exception {
        private static final long serialVersionUID = 1L;
        public ConfigException(String message) {
            super(message);
        }
    }

    // render view
    private int width = 0, height = 0;
    /**
     * Stored as left, top, right, bottom with top greater than bottom, so the default spans yaw
     * -180..180 and pitch 90..-90; top and bottom are y-up angles, not screen coordinates.
     */
    private RectF angleRange = new RectF(-180,90, 180,-90); // x1, y1, x2, y2
    // rectangle outside which pixels are not rendered
    private boolean cropTopSet = false, cropBottomSet = false, cropHorizontalSet = false;
    /**
     * All zeros until a setCrop call; only the edges whose matching cropXxxSet flag is true carry
     * a meaningful value.
     */
    private RectF cropRect = new RectF();
    /**
     * rects and rectFs are parallel lists: entry i of rects is a view area and entry i of rectFs
     * is the video crop area drawn into it, so they must always be added and cleared together.
     */
    private ArrayList<Rect> rects = new ArrayList<Rect>();
    private ArrayList<RectF> rectFs = new ArrayList<RectF>();

    // view
    private ViewMode viewMode = ViewMode.UNKNOWN;
    private ViewMode splitMode = ViewMode.UNKNOWN;
    private InputProjection inputProjection = InputProjection.UNKNOWN;
    private OutputProjection outputProjection = OutputProjection.UNKNOWN;
    private ColorFilter colorFilter = ColorFilter.UNKNOWN;
    private float yaw = 0, roll = 0, pitch = 0, fieldOfView = 0;
    private float panX = 0, panY = 0;
    /**
     * The default x of 1.0 with width and height 0 gives an empty viewport until setViewport is
     * called.
     */
    private float viewportX = 1.0f, viewportY = 0.0f;
    private float viewportWidth = 0, viewportHeight = 0;
    private float zoom = 1.0f;
    /**
     * May become null through setRotationQuaternion(null); the other rotation setters recreate it
     * on demand.
     */
    private Quaternion2 rotation = new Quaternion2();


    protected ViewConfig() {}


    /** @return the width */
    public int getWidth() {
        return width;
    }


    /** @return the height */
    public int getHeight() {
        return height;
    }


    /** @return the angleRange */
    public RectF getAngleRange() {
        // Returns a copy so callers cannot change the stored range; the same holds for
        // getCropRect.
        return new RectF(angleRange);
    }


    /** @return the cropRect */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }


    /** @return the cropTopSet */
    public boolean isCropTopSet() {
        return cropTopSet;
    }


    /** @return the cropBottomSet */
    public boolean isCropBottomSet() {
        return cropBottomSet;
    }


    /** @return the cropHorizontalSet */
    public boolean isCropHorizontalSet() {
        return cropHorizontalSet;
    }


    /** @return the yaw */
    public float getYaw() {
        return yaw;
    }


    /** @return the pitch */
    public float getPitch() {
        return pitch;
    }


    /** @return the roll */
    public float getRoll() {
        return roll;
    }


    /** @return the fieldOfView */
    public float getFieldOfView() {
        return fieldOfView;
    }


    /**
     * Set split mode.
     * In case of split view, view should be copied to multiple areas.
     *
     * @param splitMode split mode
     */
    public final void setSplitMode(ViewMode splitMode) {
        this.splitMode = splitMode;
    }


    /** @return the splitMode */
    public ViewMode getSplitMode() {
        return splitMode;
    }


    /** @return the viewMode */
    public ViewMode getViewMode() {
        return viewMode;
    }


    /** @return the inputProjection */
    public InputProjection getInputProjection() {
        return inputProjection;
    }


    /** @return the outputProjection */
    public OutputProjection getOutputProjection() {
        return outputProjection;
    }


    /** @return the colorFilter */
    public ColorFilter getColorFilter() {
        return colorFilter;
    }


    /**
     * Set view mode.
     *
     * @param viewMode view mode
     */
    public final void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }


    /**
     * Set input projection.
     *
     * @param inputProjection input projection
     */
    public final void setInputProjection(InputProjection inputProjection) {
        this.inputProjection = inputProjection;
    }


    /**
     * Set output projection.
     *
     * @param outputProjection output projection
     */
    public final void setOutputProjection(OutputProjection outputProjection) {
        this.outputProjection = outputProjection;
    }


    /**
     * Set color filter.
     *
     * @param colorFilter color filter
     */
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }


    /**
     * Set rotation for view direction.
     *
     * @param rotation rotation for view direction
     */
    public final void setRotationQuaternion(Quaternion2 rotation) {
        // The argument is copied into the stored quaternion rather than kept, so later changes by
        // the caller do not affect this config; null clears the rotation instead.
        if (rotation != null) {
            if (this.rotation == null)
                this.rotation = new Quaternion2();
            this.rotation.set(rotation);
            // Normalized so that inputs of any length still describe a pure rotation.
            this.rotation.normalize();
        } else {
            this.rotation = null;
        }
    }


    /**
     * Set rotation in quaternion for view direction.
     *
     * @param w rotation
     * @param x rotation
     * @param y rotation
     * @param z rotation
     */
    public final void setRotation(float w, float x, float y, float z) {
        if (rotation == null)
            rotation = new Quaternion2();
        rotation.set(w, x, y, z);
        rotation.normalize();
    }


    /**
     * Set rotation using Euler angles in degrees (RPY).
     * Angles are always converted to new quaternion.
     *
     * @param yaw yaw in degrees
     * @param pitch pitch in degrees
     * @param roll roll in degrees
     */
    public final void setRotationAngles(float yaw, float pitch, float roll) {
        if (rotation == null)
            rotation = new Quaternion2();

        // Degrees are turned into radians by dividing by about 57.2958, so 90 degrees becomes
        // about 1.5708.
        Quaternion2 rot1 = Quaternion2.rotationZ(roll / DEGREES_PER_RADIAN);
        Quaternion2 rot2 = Quaternion2.rotationY(yaw / DEGREES_PER_RADIAN);
        Quaternion2 rot3 = Quaternion2.rotationX(pitch / DEGREES_PER_RADIAN);

        // The product is roll times (pitch times yaw); quaternion products do not commute, so
        // reordering these factors changes the resulting orientation.
        rotation.setProduct(rot1, rot3 .times(rot2) );
        rotation.normalize();
    }


    /** @return the rotation */
    public Quaternion2 getRotation() {
        // Returns the stored instance, not a copy, and may return null after
        // setRotationQuaternion(null).
        return rotation;
    }


    /** @return the panX */
    public float getPanX() {
        return panX;
    }


    /** @return the panY */
    public float getPanY() {
        return panY;
    }


    /** @return the Viewport screen x-position */
    public float getViewportX() {
        return viewportX;
    }


    /** @return the Viewport screen y-position */
    public float getViewportY() {
        return viewportY;
    }


    /** @return the Viewport screen width (0-1) */
    public float getViewportWidth() {
        return viewportWidth;
    }


    /** @return the Viewport screen height (0-1) */
    public float getViewportHeight() {
        return viewportHeight;
    }


    /** @return the zoom. Value 1.0f = 1:1 zoom ratio */
    public float getZoom() {
        return zoom;
    }


    /**
     * Pan in angles.
     *
     * @param panX yaw angle in degrees
     * @param panY pitch angle in degrees
     */
    public final void setPan(float panX, float panY)  {
        this.panX = panX;
        this.panY = panY;
    }


    /**
     * Set screen position of the viewport and viewport dimensions.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public final void setViewport(float x, float y, float width, float height)  {
        this.viewportX = x;
        this.viewportY = y;
        this.viewportWidth = width;
        this.viewportHeight = height;
    }


    /**
     * Crop zoom / view scale.
     *
     * @param zoom crop zoom
     */
    public final void setZoom(float zoom)  {
        this.zoom = zoom;
    }


    /**
     * Enumeration describing supported view modes.
     */
    public static enum ViewMode {
        UNKNOWN(0, "UNKNOWN"),
        FULL(1, "Single view"),
        /**
         * The split modes carry empty labels, so getLabel returns an empty string for them.
         */
        SPLIT_HORIZONTAL(2, ""),
        SPLIT_VERTICAL(3, "");


        /**
         * The numeric code is assigned but never read in this class; only the label is exposed.
         */
        protected int code;
        protected String label;

        private ViewMode(int code, String label )  {
            this.code = code;
            this.label = label;
        }

        /**
         * Get the view mode label.
         *
         * @return the view mode label
         */
        public String getLabel() {
            return label;
        }
    };

    /**
     * Enumeration describing supported input projections.
     */
    public static enum InputProjection {
        UNKNOWN(0, "UNKNOWN"),
        SPHERE(1, "Sphere"),
         CUBE(2, "Cube"),
        PLANAR(3, "Planar");

        protected int code;
        protected String label;

        private InputProjection(int code, String label )  {
            this.code = code;
            this.label = label;
        }

        /**
         * Get the input projection label.
         *
         * @return the input projection label
         */
        public String getLabel() {
            return label;
        }
    };

    /**
     * Enumeration describing supported output projections.
     */
    public static enum OutputProjection {
        UNKNOWN(0, "UNKNOWN"),
        SOURCE(1, "Source"),
         RECTILINEAR(2, "Rectilinear"),
        LITTLEPLANET(3, "Littleplanet"),
         MIRRORBALL(4, "Mirrorball");

        protected int code;
        protected String label;

        private OutputProjection(int code, String label )  {
            this.code = code;
            this.label = label;
        }


        /**
         * Get the output projection label.
         *
         * @return the output projection label
         */
        public String getLabel() {
            return label;
        }
    };

    /**
     * Enumeration describing supported color filters.
     */
    public static enum ColorFilter {
        UNKNOWN(0, "Unknown"),
        NONE(1, "None"),
        ENHANCED_COLORS(2, "Enhanced colors"),
        BLACK_AND_WHITE(3, "Black & white"),
        SEPIA(4, "Sepia"),
        GOLD(5, "Gold"),
        COLD(6, "Cold"),
        TV_SCREEN(7, "TV-screen"),
        HORROR_MOVIE(8, "Horror movie"),
        SCANNER(9, "Scanner"),
        RED_ONLY(10, "Red only"),
        YELLOW_ONLY(11, "Yellow only"),
        BLUE_ONLY(12, "Blue only"),
        SWAP_RED_BLUE(13, "Red-blue swap");


        protected int code;
        protected String label;

        private ColorFilter(int code, String label )  {
            this.code = code;
            this.label = label;
        }


        /**
         * Get the color filter label.
         *
         * @return the color filter label
         */
        public String getLabel() {
            return label;
        }
    };


    /**
     * Copy view configuration from another.
     *
     * @param c source view configuration
     */
    public void copyFrom(ViewConfig c) {
        width = c.width;
        height = c.height;
        angleRange.set(c.angleRange);
        cropRect.set(c.cropRect);
        cropTopSet = c.cropTopSet;
        cropBottomSet = c.cropBottomSet;
        cropHorizontalSet = c.cropHorizontalSet;
        yaw = c.yaw;
        pitch = c.pitch;
        roll = c.roll;
        fieldOfView = c.fieldOfView;
        viewMode = c.viewMode;
        splitMode = c.splitMode;
        inputProjection = c.inputProjection;
        outputProjection = c.outputProjection;
        colorFilter = c.colorFilter;
        // The quaternion values are copied into a new instance, so the configs do not share one.
        if (c.rotation != null) {
            rotation = new Quaternion2();
            rotation.set(c.rotation);
        } else {
            rotation = null;
        }
        // New lists are created, but the Rect and RectF objects inside them are shared with the
        // source config.
        rects = new ArrayList<Rect>(c.rects);
        rectFs = new ArrayList<RectF>(c.rectFs);
        panX = c.panX;
        panY = c.panY;
        viewportX = c.viewportX;
        viewportY = c.viewportY;
        viewportWidth = c.viewportWidth;
        viewportHeight = c.viewportHeight;
        zoom = c.zoom;
    }


    /**
     * Configure render window size.
     * Renders area equal to width * height.
     * Replaces previously added rectangles with one covering the whole area.
     *
     * @param width the width
     * @param height the height
     */
    public void setSize(int width, int height) {
        // Replaces any split rectangles with a single one that maps the whole video range 0..1
        // onto the whole window.
        this.width = width;
        this.height = height;
        clearRects();
        addRect(0,0, width, height,   0 , 0, 1.0f, 1.0f);
    }


    /**
     * Remove all previous render rectangles added by addRect().
     */
    public void clearRects() {
        rects.clear();
        rectFs.clear();
    }


    /**
     * Add new rectangle to be rendered from input.
     *
     * @param viewX1 view left
     * @param viewY1 view bottom
     * @param viewX2 view right
     * @param viewY2 view top
     * @param videoX1 video crop area left
     * @param videoY1 video crop area bottom
     * @param videoX2 video crop area right
     * @param videoY2 video crop area top
     */
    public void addRect(int viewX1, int viewY1, int viewX2, int viewY2,
                         float videoX1, float videoY1, float videoX2, float videoY2) {

        // Android Rect takes (left, top, right, bottom), so view Y2 (top) goes in the top slot and
        // Y1 (bottom) in the bottom slot. For example, addRect(0,0,100,50,...) stores
        // Rect(0,50,100,0).
        rects.add( new Rect(viewX1, viewY2, viewX2, viewY1) );
        rectFs.add( new RectF(videoX1, videoY2, videoX2, videoY1) );
    }


    /**
     * Get rectangles to be rendered added by addRect().
     *
     * @return rectangles to be rendered
     */
    protected ArrayList<Rect> getRects() {
        // Returns the live list, so callers that change it change this config.
        return rects;
    }


    /**
     * Get rectangles to be rendered added by addRect().
     *
     * @return rectangles to be rendered
     */
    protected ArrayList<RectF> getRectFs() {
        return rectFs;
    }


    /**
     * Set new angle range for output (view mode specific).
     * If this is not called, whole angle range is rendered: (-180, 90) - (180, -90).
     *
     * @param top top angle in degrees
     * @param bottom bottom angle in degrees
     */
    public void setAngleRangeY(float top, float bottom) {
        // Only the vertical bounds change; the current horizontal bounds are kept.
        angleRange.set(angleRange.left, top, angleRange.right, bottom);
    }


    /**
     * Set new angle range for output (view mode specific).
     * If this is not called, whole angle range is rendered: (-180, 90) - (180, -90).
     *
     * @param left left angle in degrees
     * @param right right angle in degrees
     */
    public void setAngleRangeX(float left, float right) {
        angleRange.set(left, angleRange.top, right, angleRange.bottom);
    }


    /**
     * Set vertical split positions.
     *
     * @param top crop top angle in degrees.
     */
    public void setCropTop(float top) {
        cropRect.top = top;
        cropTopSet = true;
    }


    /**
     * Set vertical split positions.
     *
     * @param bottom crop bottom angle in degrees.
     */
    public void setCropBottom(float bottom) {
        cropRect.bottom = bottom;
        cropBottomSet = true;
    }


    /**
     * Set horizontal split positions.
     *
     * @param left crop left angle in degrees.
     * @param right crop right angle in degrees.
     */
    public void setCropHorizontal(float left, float right) {
        cropRect.left = left;
        cropRect.right = right;
        cropHorizontalSet = true;
    }


    /**
     * Reset crop state. Remove top / bottom split.
     */
    public void resetCrop() {
        // A new RectF is assigned rather than zeroing the old one, so any RectF already handed out
        // is left unchanged.
        cropRect = new RectF();
        cropTopSet = false;
        cropBottomSet = false;
        cropHorizontalSet = false;
    }


    /**
     * Set view orientation.
     *
     * @param yaw yaw in degrees
     * @param pitch pitch in degrees
     * @param roll roll in degrees
     */
    public void setOrientation(float yaw, float pitch, float roll) {
        // These fields are independent of the rotation quaternion; setting them does not update
        // it.
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }


    /**
     * Set view field of view.
     *
     * @param fieldOfView field of view in degrees
     */
    public void setFieldOfView(float fieldOfView) {
        this.fieldOfView = fieldOfView;
    }

}
