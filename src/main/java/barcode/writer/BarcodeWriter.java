/*
 * Encodes text contents in a given barcode format, size and hints into a BitMatrix, or fails with
 * WriterException.
 */
package barcode.writer;

import com.google.zxing.WriterException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public interface BarcodeWriter {

    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException;

}
