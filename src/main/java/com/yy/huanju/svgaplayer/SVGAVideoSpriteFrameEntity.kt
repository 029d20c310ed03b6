/*
 * Models one animation frame of a sprite: opacity, layout rectangle, a 3x3 transform, a clip path
 * and a list of shapes, built from a JSON object or read back from a binary buffer. The JSON
 * constructor fills each field and falls back to defaults for absent keys. marshall, size and
 * unmarshall handle the same five fields in the same order, so a change to one must be made in all
 * three. The transform is held twice, as a float list for serialization and as a Matrix for
 * drawing, and unmarshall rebuilds the Matrix from the list.
 */
package com.yy.huanju.svgaplayer

import android.graphics.Matrix
import com.yy.sdk.proto.IProtoHelper
import java.nio.ByteBuffer
import org.json.JSONObject
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable

class SVGAVideoSpriteFrameEntity() : Marshallable {
    var alpha: Double = 0.0
    var layout = SVGARect(0.0 , 0.0, 0.0, 0.0)
    var transform = Matrix()
    var maskPath = SVGAPath()
    var shapes = mutableListOf<SVGAVideoShapeEntity>()
    var transformValue: MutableList<Float> = mutableListOf()

    constructor(obj: JSONObject) : this() {
        alpha = obj.optDouble("alpha", 0.0)
        obj.optJSONObject("layout")?.also {
            layout = SVGARect(it.optDouble("x", 0.0), it.optDouble("y", 0.0), it.optDouble("width", 0.0), it.optDouble("height", 0.0))
        }

        obj.optJSONObject("transform")?.also {
            // JSON affine terms are placed row by row as a, c, tx / b, d, ty / 0, 0, 1, the order
            // Matrix.setValues reads; a and d default to 1, so an empty transform object gives the
            // identity matrix.
            val values = floatArrayOf(
                    it.optDouble("a", 1.0).toFloat()
                    , it.optDouble("c", 0.0).toFloat()
                    , it.optDouble("tx", 0.0).toFloat()
                    , it.optDouble("b", 0.0).toFloat()
                    , it.optDouble("d", 1.0).toFloat()
                    , it.optDouble("ty", 0.0).toFloat()
                    , 0.0f
                    , 0.0f
                    , 1.0f
            )
            transformValue = values.toMutableList()
            transform.setValues(values)
        }

        // An absent or empty clipPath keeps the default SVGAPath.
        if (obj.optString("clipPath").isNotEmpty()) {
            maskPath = SVGAPath(obj.optString("clipPath"))
        }

        // Array entries that are not JSON objects are skipped; the shapes found are appended after
        // any already in the list.
        obj.optJSONArray("shapes")?.also { array ->
            val tmpList = mutableListOf<SVGAVideoShapeEntity>()
            (0..(array.length() - 1)).forEach {index ->
                array.optJSONObject(index)?.also{obj ->
                    val shape = SVGAVideoShapeEntity(obj)
                    tmpList.add(shape)
                }
            }
            shapes.addAll(tmpList)
        }
    }

    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        buffer.putDouble(alpha)
        layout.marshall(buffer)
        IProtoHelper.marshall(buffer, transformValue, Float::class.java)
        maskPath.marshall(buffer)
        IProtoHelper.marshall(buffer, shapes, SVGAVideoShapeEntity::class.java)
        return buffer
    }

    override fun size(): Int {
        // The 8 bytes are for the double alpha; each other term is the encoded size of the
        // matching field written in marshall.
        return 8 + layout.size() + IProtoHelper.calcMarshallSize(transformValue) + maskPath.size() + IProtoHelper.calcMarshallSize(shapes)
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(buffer: ByteBuffer) {
        alpha = buffer.double
        layout.unmarshall(buffer)
        IProtoHelper.unMarshall(buffer, transformValue, Float::class.java)
        maskPath.unmarshall(buffer)
        IProtoHelper.unMarshall(buffer, shapes, SVGAVideoShapeEntity::class.java)

        // With fewer than nine values read, transform keeps its current Matrix.
        if (transformValue.size >= 9) {
            transform.setValues(transformValue.toFloatArray())
        }
    }

}
