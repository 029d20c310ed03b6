/*
 * Static 2D helpers on PointF, RectF and float[] pairs for angles, distances, line intersection,
 * rotation and translation. The rotate, translate, inflate and interpolate helpers write into the
 * passed objects instead of returning new ones. rotatePoint and rotatePoints take radians, and the
 * rotatePointAround variants take degrees. Only the float[] forms of getAngle and getDistance are
 * public; they read indexes 0 and 1 as x and y.
 */
package com.drarario.daily.logic.camera.util;

import android.graphics.PointF;
import android.graphics.RectF;

public final class GeometryUtils
{
  // Angle between two points; snapped to multiples of step when step is positive, otherwise in degrees within [0, 360).
  private static double getAngle(float x1, float y1, float x2, float y2, float step)
  {
    // Coincident points return 0 without calling atan2.
    if ((x1 == x2) && (y1 == y2))
      return 0.0D;
    // The arguments are swapped from the usual atan2(y, x), so 0 points along +y and the angle
    // grows towards +x. Example: start (1,0) and end (0,0) give atan2(1,0) = pi/2, which is 90
    // degrees.
    double angle = Math.atan2(x1 - x2, y1 - y2);
    if (step > 0.0F)
    {
      double stepValue = step;
      // The snapped value stays in radians and is not normalized, so step must be in radians too.
      // Example: angle 0.8 with step 0.5 rounds 1.6 to 2, giving 1.0.
      return Math.round(angle / stepValue) * step;
    }
    // Example: an angle of -pi/2 is -90 degrees, which is normalized to 270.
    return normalizeAngle(toDegrees(angle));
  }

  private static double getAngle(PointF start, PointF end)
  {
    return getAngle(start.x, start.y, end.x, end.y, 0.0F);
  }

  private static double getAngle(PointF start, PointF end, float step)
  {
    return getAngle(start.x, start.y, end.x, end.y, step);
  }

  public static double getAngle(float[] start, float[] end)
  {
    return getAngle(start[0], start[1], end[0], end[1], 0.0F);
  }

  private static double getDiagonal(RectF rect)
  {
    return Math.sqrt(Math.pow(rect.right - rect.left, 2.0D) + Math.pow(rect.bottom - rect.top, 2.0D));
  }

  private static double getDistance(float x1, float y1, float x2, float y2)
  {
    return Math.sqrt(Math.pow(x1 - x2, 2.0D) + Math.pow(y1 - y2, 2.0D));
  }

  private static double getDistance(PointF start, PointF end)
  {
    return getDistance(start.x, start.y, end.x, end.y);
  }

  public static double getDistance(float[] start, float[] end)
  {
    return getDistance(start[0], start[1], end[0], end[1]);
  }

  /**
   * Needs at least four points: the x span is taken from point 1 minus point 0, and the y span
   * from point 3 minus point 0.
   */
  private static PointF getDeltaPoint(PointF[] points)
  {
    return new PointF(points[1].x - points[0].x, points[3].y - points[0].y);
  }

  // Intersection of the line through line1[0], line1[1] with the line through line2[0], line2[1].
  private static PointF getLineIntersection(PointF[] line1, PointF[] line2)
  {
    float x1 = line1[0].x;
    float y1 = line1[0].y;
    float x2 = line1[1].x;
    float y2 = line1[1].y;
    float x3 = line2[0].x;
    float y3 = line2[0].y;
    float x4 = line2[1].x;
    float y4 = line2[1].y;
    float cross1 = x1 * y2 - y1 * x2;
    float dx34 = x3 - x4;
    float dx12 = x1 - x2;
    float cross2 = x3 * y4 - y3 * x4;
    float dy12 = y1 - y2;
    float dy34 = y3 - y4;
    // A zero denominator means parallel or identical lines, and the float division then gives
    // infinite or NaN coordinates. Example: the line through (0,0) and (1,0) against the line
    // through (2,0) and (2,1) gives denominator 1 and the point (2,0).
    float denominator = dx12 * dy34 - dy12 * dx34;
    return new PointF((cross1 * dx34 - dx12 * cross2) / denominator, (cross1 * dy34 - dy12 * cross2) / denominator);
  }

  private static void inflateRect(RectF rect, float width, float height)
  {
    // Grows the rect by width and height in total, half on each side; negative values shrink it.
    rect.left -= width / 2.0F;
    rect.top -= height / 2.0F;
    rect.right += width / 2.0F;
    rect.bottom += height / 2.0F;
  }

  private static void interpolatePoint(PointF start, PointF end, float fraction, PointF out)
  {
    // Fraction 0 yields start and 1 yields end; values outside 0..1 extrapolate along the same
    // line.
    out.set(start.x + fraction * (end.x - start.x), start.y + fraction * (end.y - start.y));
  }

  private static double normalizeAngle(double angle)
  {
    // Java % keeps the sign of the dividend, so negative angles are brought into range by adding
    // 360. Example: -450 % -360 is -90, which becomes 270.
    if (angle < 0.0D)
      return 360.0D + angle % -360.0D;
    return angle % 360.0D;
  }

  private static void rotatePoint(PointF point, double angle)
  {
    // Standard rotation about the origin, in radians, written back into the same point.
    float x = point.x;
    float y = point.y;
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    double dx = x;
    double dy = y;
    float newX = (float)(dx * cos - dy * sin);
    float newY = (float)(dx * sin + dy * cos);
    point.x = newX;
    point.y = newY;
  }

  private static void rotatePointAround(PointF point, PointF center, float degrees)
  {
    double value = degrees;
    // Converts degrees to radians (pi/180), then rotates the offset from center and adds center
    // back, all in double precision. rotatePointAroundFloat does the same in float.
    double radians = value * 0.0174532925199433D;
    double cos = Math.cos(radians);
    double sin = Math.sin(radians);
    double dx = point.x - center.x;
    double dy = point.y - center.y;
    double centerX = center.x;
    point.x = (float)(dx * cos - dy * sin + centerX);
    double centerY = center.y;
    point.y = (float)(dy * cos + dx * sin + centerY);
  }

  private static void rotatePointAroundFloat(PointF point, PointF center, float degrees)
  {
    double value = degrees;
    float radians = (float)(value * 0.0174532925199433D);
    float sin = (float)Math.sin(radians);
    float cos = (float)Math.cos(radians);
    point.x -= center.x;
    point.y -= center.y;
    float newX = point.x * cos - point.y * sin;
    float newY = point.x * sin + point.y * cos;
    point.x = (newX + center.x);
    point.y = (newY + center.y);
  }

  /**
   * Rotates each point in place about the origin by the same angle in radians.
   */
  private static void rotatePoints(PointF[] points, double angle)
  {
    for (int i = 0; i < points.length; i++)
    {
      float x = points[i].x;
      float y = points[i].y;
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);
      double dx = x;
      double dy = y;
      float newX = (float)(dx * cos - dy * sin);
      float newY = (float)(dx * sin + dy * cos);
      points[i].x = newX;
      points[i].y = newY;
    }
  }

  private static double toDegrees(double radians)
  {
    // Multiplies by 180/pi.
    return radians * 57.29577951308232D;
  }

  private static double toRadians(double degrees)
  {
    // Multiplies by pi/180.
    return degrees * 0.0174532925199433D;
  }

  private static void translatePoint(PointF point, float dx, float dy)
  {
    point.x = (point.x + dx);
    point.y = (point.y + dy);
  }

  private static void translatePoints(PointF[] points, float dx, float dy)
  {
    for (int i = 0; i < points.length; i++)
    {
      points[i].x = (dx + points[i].x);
      points[i].y = (dy + points[i].y);
    }
  }
}
