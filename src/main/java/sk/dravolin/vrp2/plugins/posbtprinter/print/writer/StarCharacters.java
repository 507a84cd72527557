/*
 * Builds a map from characters to single byte values the first time getcharacters is called, and
 * returns the same map on every later call. Entries cover lowercase and uppercase letters,
 * including accented ones, digits, punctuation, a few symbols, and CR and LF. A character with no
 * entry gets null from the map's get.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.writer;

import java.util.HashMap;

public class StarCharacters {

    /**
     * Static and null until the first getcharacters call; every caller then shares this one
     * instance.
     */
    private static HashMap<Character, Byte> characters;

    /**
     * Returns the live map rather than a copy, so any change a caller makes to it is seen by every
     * later caller.
     */
    public static HashMap<Character, Byte> getcharacters() {
        // The map is filled only on the first call, when the field is still null.
        if (characters == null) {
            StarCharacters.characters = new HashMap<Character, Byte>();
            StarCharacters.characters.put('a',(byte)0x61);
            StarCharacters.characters.put('ä',(byte)0x84);
            StarCharacters.characters.put('A',(byte)0x41);
            StarCharacters.characters.put('á',(byte)0xA0);
            StarCharacters.characters.put('Ä',(byte)0x8E);
            StarCharacters.characters.put('Á',(byte)0xB5);
            StarCharacters.characters.put('b',(byte)0x62);
            StarCharacters.characters.put('B',(byte)0x42);
            StarCharacters.characters.put('c',(byte)0x63);
            StarCharacters.characters.put('C',(byte)0x43);
            StarCharacters.characters.put('č',(byte)0x9F);
            StarCharacters.characters.put('Č',(byte)0xAC);
            StarCharacters.characters.put('d',(byte)0x64);
            StarCharacters.characters.put('D',(byte)0x44);
            StarCharacters.characters.put('ď',(byte)0xD4);
            StarCharacters.characters.put('Ď',(byte)0xD2);
            StarCharacters.characters.put('e',(byte)0x65);
            StarCharacters.characters.put('E',(byte)0x45);
            StarCharacters.characters.put('é',(byte)0x82);
            StarCharacters.characters.put('É',(byte)0x90);
            StarCharacters.characters.put('f',(byte)0x66);
            StarCharacters.characters.put('F',(byte)0x46);
            StarCharacters.characters.put('g',(byte)0x67);
            StarCharacters.characters.put('G',(byte)0x47);
            StarCharacters.characters.put('h',(byte)0x68);
            StarCharacters.characters.put('H',(byte)0x48);
            StarCharacters.characters.put('i',(byte)0x69);
            StarCharacters.characters.put('í',(byte)0xA1);
            StarCharacters.characters.put('I',(byte)0x49);
            StarCharacters.characters.put('Í',(byte)0xD6);
            StarCharacters.characters.put('j',(byte)0x6A);
            StarCharacters.characters.put('J',(byte)0x4A);
            StarCharacters.characters.put('k',(byte)0x6B);
            StarCharacters.characters.put('K',(byte)0x4B);
            StarCharacters.characters.put('l',(byte)0x6C);
            StarCharacters.characters.put('L',(byte)0x4C);
            StarCharacters.characters.put('ľ',(byte)0x96);
            StarCharacters.characters.put('Ľ',(byte)0x95);
            StarCharacters.characters.put('ĺ',(byte)0x92);
            StarCharacters.characters.put('Ĺ',(byte)0x91);
            StarCharacters.characters.put('m',(byte)0x6D);
            StarCharacters.characters.put('M',(byte)0x4D);
            StarCharacters.characters.put('n',(byte)0x6E);
            StarCharacters.characters.put('ň',(byte)0xE5);
            StarCharacters.characters.put('N',(byte)0x4E);
            StarCharacters.characters.put('Ň',(byte)0xD5);
            StarCharacters.characters.put('o',(byte)0x6F);
            StarCharacters.characters.put('O',(byte)0x4F);
            StarCharacters.characters.put('ô',(byte)0x93);
            StarCharacters.characters.put('ó',(byte)0xA2);
            StarCharacters.characters.put('Ó',(byte)0xE0);
            StarCharacters.characters.put('Ô',(byte)0xE2);
            StarCharacters.characters.put('p',(byte)0x70);
            StarCharacters.characters.put('P',(byte)0x50);
            StarCharacters.characters.put('q',(byte)0x71);
            StarCharacters.characters.put('Q',(byte)0x51);
            StarCharacters.characters.put('r',(byte)0x72);
            StarCharacters.characters.put('R',(byte)0x52);
            StarCharacters.characters.put('ŕ',(byte)0xEA);
            StarCharacters.characters.put('Ŕ',(byte)0xE8);
            StarCharacters.characters.put('s',(byte)0x73);
            StarCharacters.characters.put('S',(byte)0x53);
            StarCharacters.characters.put('š',(byte)0xE7);
            StarCharacters.characters.put('Š',(byte)0xE6);
            StarCharacters.characters.put('t',(byte)0x74);
            StarCharacters.characters.put('T',(byte)0x54);
            StarCharacters.characters.put('ť',(byte)0x9C);
            StarCharacters.characters.put('Ť',(byte)0x9B);
            StarCharacters.characters.put('u',(byte)0x75);
            StarCharacters.characters.put('U',(byte)0x55);
            StarCharacters.characters.put('ú',(byte)0xA3);
            StarCharacters.characters.put('Ú',(byte)0xE9);
            StarCharacters.characters.put('v',(byte)0x76);
            StarCharacters.characters.put('V',(byte)0x56);
            StarCharacters.characters.put('w',(byte)0x77);
            StarCharacters.characters.put('W',(byte)0x57);
            StarCharacters.characters.put('x',(byte)0x78);
            StarCharacters.characters.put('X',(byte)0x58);
            StarCharacters.characters.put('y',(byte)0x79);
            StarCharacters.characters.put('Y',(byte)0x59);
            StarCharacters.characters.put('ý',(byte)0xEC);
            StarCharacters.characters.put('Ý',(byte)0xED);
            StarCharacters.characters.put('z',(byte)0x7A);
            StarCharacters.characters.put('Z',(byte)0x5A);
            StarCharacters.characters.put('ž',(byte)0xA7);
            StarCharacters.characters.put('Ž',(byte)0xA6);
            StarCharacters.characters.put('0',(byte)0x30);
            StarCharacters.characters.put('1',(byte)0x31);
            StarCharacters.characters.put('2',(byte)0x32);
            StarCharacters.characters.put('3',(byte)0x33);
            StarCharacters.characters.put('4',(byte)0x34);
            StarCharacters.characters.put('5',(byte)0x35);
            StarCharacters.characters.put('6',(byte)0x36);
            StarCharacters.characters.put('7',(byte)0x37);
            StarCharacters.characters.put('8',(byte)0x38);
            StarCharacters.characters.put('9',(byte)0x39);
            StarCharacters.characters.put(':',(byte)0x3A);
            StarCharacters.characters.put('.',(byte)0x2E);
            StarCharacters.characters.put(',',(byte)0x2C);
            StarCharacters.characters.put('-',(byte)0x2D);
            StarCharacters.characters.put('+',(byte)0x2B);
            StarCharacters.characters.put('!',(byte)0x21);
            StarCharacters.characters.put('?',(byte)0x3F);
            StarCharacters.characters.put('*',(byte)0x2A);
            StarCharacters.characters.put('&',(byte)0x26);
            StarCharacters.characters.put('@',(byte)0x40);
            StarCharacters.characters.put('#',(byte)0x23);
            StarCharacters.characters.put('~',(byte)0x7E);
            StarCharacters.characters.put('%',(byte)0x25);
            StarCharacters.characters.put('(',(byte)0x28);
            StarCharacters.characters.put(')',(byte)0x29);
            StarCharacters.characters.put('$',(byte)0x24);
            StarCharacters.characters.put('>',(byte)0x3E);
            StarCharacters.characters.put('<',(byte)0x3C);
            StarCharacters.characters.put('=',(byte)0x3D);
            StarCharacters.characters.put('ř',(byte)0xFD);
            StarCharacters.characters.put('ě',(byte)0xD8);
            StarCharacters.characters.put('ů',(byte)0x85);
            StarCharacters.characters.put('Ř',(byte)0xFC);
            StarCharacters.characters.put('Ě',(byte)0xB7);
            StarCharacters.characters.put('Ů',(byte)0xDE);
            // The plain space and the no-break space that follows are both mapped to the same
            // byte, so they print alike.
            StarCharacters.characters.put(' ',(byte)0x20);
            StarCharacters.characters.put('\u00A0',(byte)0x20);
            StarCharacters.characters.put('/',(byte)0x2F);
            StarCharacters.characters.put('|',(byte)0x7C);
            StarCharacters.characters.put('€',(byte)0xAA);
            StarCharacters.characters.put('ß',(byte)0xE1);
            StarCharacters.characters.put('§',(byte)0xF5);
            StarCharacters.characters.put('[',(byte)0x5B);
            StarCharacters.characters.put(']',(byte)0x5D);
            StarCharacters.characters.put('{',(byte)0x7B);
            StarCharacters.characters.put('}',(byte)0x7D);
            StarCharacters.characters.put(';',(byte)0x3B);
            StarCharacters.characters.put('\\',(byte)0x5C);
            StarCharacters.characters.put('_',(byte)0x5F);
            StarCharacters.characters.put('`',(byte)0x60);
            StarCharacters.characters.put('^',(byte)0x5E);
            StarCharacters.characters.put('\"',(byte)0x22);
            // The soft hyphen has its own entry, so it is not treated as a missing character.
            StarCharacters.characters.put('\u00AD',(byte)0xF0);
            StarCharacters.characters.put('Ű',(byte)0xEB);
            StarCharacters.characters.put('Ü',(byte)0x9A);
            StarCharacters.characters.put('ű',(byte)0xFB);
            StarCharacters.characters.put('ü',(byte)0x81);
            StarCharacters.characters.put('Ő',(byte)0x8A);
            StarCharacters.characters.put('Ö',(byte)0x99);
            StarCharacters.characters.put('ő',(byte)0x8B);
            StarCharacters.characters.put('ö',(byte)0x94);
            StarCharacters.characters.put('˝',(byte)0xF1);
            StarCharacters.characters.put('´',(byte)0xEF);
            StarCharacters.characters.put('°',(byte)0xF8);
            StarCharacters.characters.put('ˇ',(byte)0xF3);
            StarCharacters.characters.put('\'',(byte)0x27);
            StarCharacters.characters.put('ń',(byte)0xE4);
            StarCharacters.characters.put('ć',(byte)0x86);
            StarCharacters.characters.put('ś',(byte)0x98);
            StarCharacters.characters.put('ź',(byte)0xAB);
            StarCharacters.characters.put('Ć',(byte)0x8F);
            StarCharacters.characters.put('Ń',(byte)0xE3);
            StarCharacters.characters.put('Ś',(byte)0x97);
            StarCharacters.characters.put('Ź',(byte)0x8D);
            // The multiplication sign is given the same byte as lowercase 'x'.
            StarCharacters.characters.put('×',(byte)0x78);
            // CR and LF are keys too, so line-break characters in a string have their own entries.
            StarCharacters.characters.put('\r',(byte)0x0D);
            StarCharacters.characters.put('\n',(byte)0x0A);
        }
        return characters;
    }

}
