package eu.elnerex.mapi.opi.nl.util;

public class CrcCalculator
{
    /**
     * Calculates the CRC16 CCITT of the given byte array.
     *
     * @param bytes The byte array to calculate the CRC16 CCITT for.
     * @return The CRC16 CCITT.
     */
    public static byte[] calculateCrc16CcittM ( byte[] bytes, int offs, int length )
    {
        // Bits are processed most significant first from an initial value of 0xFFFF, with no final
        // XOR. offs + length must stay within bytes.
        short crc = (short) 0xFFFF;
        short polynomial = 0x1021;

        for ( int i = offs; i < offs + length; i++ )
        {
            byte b = bytes[i];
            for ( int j = 0; j < 8; j++ )
            {
                // top bit of the CRC xor top bit of the current data byte
                short bit = (short) ( ( (short) ( (short) ( ( 0xFFFF & crc ) >>> 8 ) ^ b ) ) & 0x80 );
                crc <<= 1;
                // When the CRC's top bit and the data's top bit differed, the shifted CRC is
                // folded with the polynomial.
                if ( bit == 0x0080 )
                {
                    crc ^= polynomial;
                }
                b <<= 1;
            }
        }

        // High byte first.
        return new byte[]
                {
                        ( (byte) ( crc >>> 8 ) ),
                        ( (byte) crc )
                };
    }
}
