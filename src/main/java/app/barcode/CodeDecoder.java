package app.barcode;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

import decoding.BitGrid;
import decoding.DecodeResult;

import ecc.CorrectionException;
import ecc.CorrectionField;
import ecc.ErrorCorrector;

import java.util.Map;

/**
 * <p>Corrects codeword errors and decodes the data of a barcode symbol.</p>
 */
public final class CodeDecoder {
    public final ErrorCorrector decoder;

    public CodeDecoder() {
        decoder = new ErrorCorrector(CorrectionField.CODEWORD_FIELD);
    }

    /**
     * 修正码字错误。
     *
     * @param codewords    需要修正的原始码字数组。
     * @param offset       码字数组中的起始偏移量。
     * @param dataCodeCnt  数据部分的码字数量。
     * @param ecCodeCnt    错误修正部分的码字数量。
     * @param mode         操作模式，0表示处理所有码字，非0表示按照特定规则处理奇偶索引码字。
     * @return 返回修正的错误数。
     * @throws ChecksumException 如果无法修正错误，则抛出此异常。
     */
    public int correctData(byte[] codewords, int offset, int dataCodeCnt, int ecCodeCnt, int mode) throws ChecksumException {
        // 计算总码字数及步长
        int codeCnt = dataCodeCnt + ecCodeCnt;
        // Mode 1 takes even indexes and mode 2 odd ones, interleaving two codeword blocks in one
        // range.
        int step = (mode == 0) ? 1 : 2;

        // 初始化用于修正的整数数组
        int[] codewordInts = new int[codeCnt / step];
         // 循环遍历，准备用于修正的码字
        for (int i = 0; i < codeCnt; i++) {
            // 如果模式为处理所有码字或满足特定条件，则将字节转换为整数
            if (mode == 0 || i % 2 == (mode - 1)) {
                // Index i / step packs the selected codewords densely: in mode 2, i=1 lands in
                // slot 0.
                codewordInts[i / step] = codewords[i + offset] & 0xFF;
            }
        }

        int result;
        try {
            // 尝试解码并修正错误
            result = decoder.correct(codewordInts, ecCodeCnt / step);
        } catch (CorrectionException e) {
            // 如果检测到无法修正的错误，则抛出校验和异常
            throw ChecksumException.getChecksumInstance();
        }
        // 循环遍历，将修正后的码字整数转换回字节并放回原位置
        for (int i = 0; i < dataCodeCnt; i++) {
            // Only data positions are written back; corrected EC codewords are discarded.
            if (mode == 0 || i % 2 == (mode - 1)) {
                codewords[i + offset] = (byte) codewordInts[i / step];
            }
        }
        return result;
    }

    /**
     * <p>Decodes the symbol read from the given bit grid.</p>
     *
     * @param matrix {@link BitGrid} holding the symbol
     * @param hints not used
     * @return {@link DecodeResult} with the decoded data and the number of corrected errors
     * @throws FormatException if the symbol mode is not supported
     * @throws ChecksumException if error correction fails
     */
    public DecodeResult decode(BitGrid matrix,  Map hints)
            throws FormatException, ChecksumException {
        byte[] decodedBytes = new CodewordReader(matrix).readCodewords();

        // The first 20 codewords, 10 data plus 10 EC, hold the header, so they are corrected
        // before the layer is read.
        int errCodeCnt = correctData(decodedBytes, 0, 10, 10, 0);

        // The low four bits of the first corrected byte select the layout.
        int layer = decodedBytes[0] & 0xF;
        byte[] newDecodedBytes;
        if (layer == 2 || layer == 3 || layer == 4) {
            // Two interleaved blocks starting at offset 20: 84 data plus 40 EC codewords.
            errCodeCnt += correctData(decodedBytes, 20, 84, 40, 1);
            errCodeCnt += correctData(decodedBytes, 20, 84, 40, 2);
            // 10 header bytes plus 84 data bytes make 94.
            newDecodedBytes = new byte[94];
        } else if (layer == 5) {
            errCodeCnt += correctData(decodedBytes, 20, 68, 56, 1);
            errCodeCnt += correctData(decodedBytes, 20, 68, 56, 2);
            // 10 header bytes plus 68 data bytes make 78.
            newDecodedBytes = new byte[78];
        } else {
            throw FormatException.getFormatInstance();
        }
        System.arraycopy(decodedBytes, 0, newDecodedBytes, 0, 10);
        // EC codewords 10 to 19 are skipped so the header and the data are joined with nothing
        // between them.
        System.arraycopy(decodedBytes, 20, newDecodedBytes, 10,
                newDecodedBytes.length - 10);

        DecodeResult result = PayloadParser.decode(newDecodedBytes, layer);
        result.setErrorsCorrected(errCodeCnt);

        return result;
    }
}
