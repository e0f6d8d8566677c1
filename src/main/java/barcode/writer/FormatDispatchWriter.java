/*
 * Implements BarcodeWriter by choosing a ZXing writer for the requested format and handing the
 * whole encode call to it. A new writer is built on every call, so nothing is shared between
 * calls. Formats without a case are refused with IllegalArgumentException.
 */
package barcode.writer;

import com.google.zxing.aztec.AztecWriter;

import com.google.zxing.WriterException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.DataMatrixWriter;

import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;

import com.google.zxing.pdf417.PDF417Writer;

import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

public final class FormatDispatchWriter implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        Writer dispatchWriter;
        // Cases are keyed on the enum ordinal, so each number depends on the declaration order of
        // BarcodeFormat; ordinals 9, 12, 13 and anything above 15 fall to default. A null format
        // throws NullPointerException here, before any writer exists.
        switch (format.ordinal()) {
            case 0:
                dispatchWriter = new AztecWriter();
                break;
            case 1:
                dispatchWriter = new CodaBarWriter();
                break;
            case 2:
                dispatchWriter = new Code39Writer();
                break;
            case 3:
                dispatchWriter = new Code93Writer();
                break;
            case 4:
                dispatchWriter = new Code128Writer();
                break;
            case 5:
                dispatchWriter = new DataMatrixWriter();
                break;
            case 6:
                dispatchWriter = new EAN8Writer();
                break;
            case 7:
                dispatchWriter = new EAN13Writer();
                break;
            case 8:
                dispatchWriter = new ITFWriter();
                break;
            case 10:
                dispatchWriter = new PDF417Writer();
                break;
            case 11:
                dispatchWriter = new QRCodeWriter();
                break;
            case 14:
                dispatchWriter = new UPCAWriter();
                break;
            case 15:
                dispatchWriter = new UPCEWriter();
                break;
            default:
                throw new IllegalArgumentException("No encoder available for format ".concat(String.valueOf(format)));
        }
        // Every argument, the format included, passes through unchanged, so size, hint and content
        // checks happen inside the chosen writer, and its WriterException reaches the caller as it
        // is.
        return dispatchWriter.encode(contents, format, width, height, hints);
    }
}
