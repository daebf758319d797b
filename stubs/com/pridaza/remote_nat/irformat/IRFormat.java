/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"). An IR format
 * file holds an id and an IRP protocol; IrpTransmogrifier renders and recognizes its signals.
 * Layout: <irformat id="NEC1_F_38K" custom="D" key="F">IRP text</irformat>, where custom and key
 * name the protocol parameters that carry a key's custom code and key code (AC formats have none).
 */
package com.pridaza.remote_nat.irformat;

import org.harctoolbox.ircore.IrSignal;
import org.harctoolbox.ircore.ModulatedIrSequence;
import org.harctoolbox.irp.Decoder;
import org.harctoolbox.irp.Protocol;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

import java.util.HashMap;
import java.util.Map;

public class IRFormat {
    /**
     * Looser timing tolerances than IrpTransmogrifier's defaults, for signals that come close.
     */
    private static final Decoder.DecoderParameters LOOSE = new Decoder.DecoderParameters(false, 2000.0, 300.0, 0.55, 20000.0);

    private String mId;
    private String mCustomParam;
    private String mKeyParam;
    private Protocol mProtocol;

    public void loadFile(String path, boolean apiV3Layout) throws XmlPullParserException {
        read(XmlData.load(path));
    }

    /**
     * The format of a format file, or null when the file can't be read.
     */
    public static IRFormat fromPath(String path) {
        try {
            IRFormat f = new IRFormat();
            f.loadFile(path, true);
            return f;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a format element, the root of a format file or one inside an AC remote file.
     */
    public void read(Element e) throws XmlPullParserException {
        mId = e.getAttribute("id");
        mCustomParam = e.getAttribute("custom");
        mKeyParam = e.getAttribute("key");
        try {
            mProtocol = new Protocol(e.getTextContent().trim());
        } catch (Exception ex) {
            throw new XmlPullParserException("bad IRP in format " + mId + ": " + ex.getMessage());
        }
    }

    public String getFormatID() {
        return mId;
    }

    public int getFrequency() {
        Double f = mProtocol.getFrequency();
        return f == null ? 38000 : (int) Math.round(f);
    }

    public int getCustomCodeBitCount() {
        Integer bits = mProtocol.guessParameterLength(mCustomParam);
        return bits == null ? 0 : bits;
    }

    /**
     * The signal of a key of this format; custom code and key code go into the format's custom and
     * key parameters.
     */
    public IrSignal render(long customCode, long keyCode) {
        Map<String, Long> params = new HashMap<String, Long>();
        params.put(mCustomParam, customCode);
        params.put(mKeyParam, keyCode);
        return render(params);
    }

    public IrSignal render(Map<String, Long> params) {
        try {
            return mProtocol.toIrSignal(params);
        } catch (Exception e) {
            throw new IllegalArgumentException("format " + mId + " can't render " + params, e);
        }
    }

    /**
     * The parameters of a signal this format recognizes, or null. loose accepts signals whose
     * timings only come close.
     */
    public Map<String, Long> recognize(ModulatedIrSequence sequence, boolean loose) {
        try {
            if (loose) {
                return mProtocol.recognize(sequence, 0, false, LOOSE).getMap();
            }
            return mProtocol.recognize(sequence, false, true).getMap();
        } catch (Exception e) {
            return null;
        }
    }

    public String getCustomParam() {
        return mCustomParam;
    }

    public String getKeyParam() {
        return mKeyParam;
    }
}
