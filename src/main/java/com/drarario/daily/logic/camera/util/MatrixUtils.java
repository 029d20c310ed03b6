package com.drarario.daily.logic.camera.util;

import android.graphics.Matrix;

public final class MatrixUtils
{
  private static float[] getScaleXY(Matrix matrix)
  {
    float[] values = new float[9];
    matrix.getValues(values);
    float[] scale = new float[2];
    // Indexes 0 and 4 are the scale entries, and they equal the scale only when there is no
    // rotation.
    scale[0] = values[0];
    scale[1] = values[4];
    return scale;
  }

  private static float[] getMatrixValues(Matrix matrix)
  {
    float[] values = new float[9];
    matrix.getValues(values);
    return values;
  }

  // Applies only the scale and translation of the matrix to the two points (x0, y0, x1, y1).
  public static void mapPoints(Matrix matrix, float[] points)
  {
    float[] values = new float[9];
    matrix.getValues(values);
    points[0] = (values[0] * points[0] + values[2]);
    points[1] = (values[4] * points[1] + values[5]);
    points[2] = (values[0] * points[2] + values[2]);
    points[3] = (values[4] * points[3] + values[5]);
  }
}
