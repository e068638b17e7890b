package de.blinkt.openvpn.core;

public final class BuildConfig {
    public static final String decodedString1 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 45680, (byte) 143441, (byte) 11892, (byte) 67, (byte) 9025, (byte) 975182964, (byte) 185856838, (byte) 4935, (byte) 585329, (byte) 924954726, (byte) 848, (byte) 758647, (byte) 8562, (byte) 16245, (byte) 678224, (byte) 249671030, (byte) 8046, (byte) 86903, (byte) 675174, (byte) 5465, (byte) 57933, (byte) 9285, (byte) 51, (byte) 10808, (byte) 111929, (byte) 85, (byte) 313781338, (byte) 890, (byte) 62483290, (byte) 130441038, (byte) 293322347, (byte) 32560 };
        return new String(b);
        }
    }.toString();

    public static final String decodedString2 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 34099813, (byte) 3846774, (byte) 13446772, (byte) 11401317, (byte) 6871659, (byte) 269127266, (byte) 94563685, (byte) 251233841, (byte) 1820533, (byte) 1036919, (byte) 1648, (byte) 2608, (byte) 14201, (byte) 8058 };
        return new String(b);
        }
    }.toString();

    public static final String decodedString3 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 313703, (byte) 272101964, (byte) 309, (byte) 2132813, (byte) 6770, (byte) 15320116, (byte) 80, (byte) 8012, (byte) 567347, (byte) 356, (byte) 336974, (byte) 4975, (byte) 1171521, (byte) 88 };
        return new String(b);
        }
    }.toString();

    public static final String decodedString4 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 2180715, (byte) 1232849969, (byte) 1364476761, (byte) 335, (byte) 45452359, (byte) 113961045, (byte) 1099082, (byte) 91591992, (byte) 366, (byte) 12260152, (byte) 563085362, (byte) 474958896, (byte) 33021268, (byte) 923767 };
        return new String(b);
        }
    }.toString();

    public static final String decodedString5 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 312, (byte) 13394, (byte) 76399219, (byte) 2889, (byte) 16946, (byte) 2813235, (byte) 3892, (byte) 446837, (byte) 51130229, (byte) 81252, (byte) 251678256, (byte) 513301621, (byte) 2160465, (byte) 1079 };
        return new String(b);
        }
    }.toString();

    public static final String decodedString6 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 112715, (byte) 727980882, (byte) 6725, (byte) 65, (byte) 118070, (byte) 21609082, (byte) 60984, (byte) 122, (byte) 27477, (byte) 63315, (byte) 252754, (byte) 49, (byte) 308, (byte) 99689 };
        return new String(b);
        }
    }.toString();

    public static final String decodedString7 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 3698, (byte) 101, (byte) 357, (byte) 52828023, (byte) 103, (byte) 1894, (byte) 868, (byte) 193585523, (byte) 32025397, (byte) 3959, (byte) 2612, (byte) 4707943, (byte) 58744678, (byte) 22206562, (byte) 457388147, (byte) 960564, (byte) 368247, (byte) 53, (byte) 671574376, (byte) 4546150, (byte) 48740, (byte) 366, (byte) 16232, (byte) 87397, (byte) 266388277, (byte) 1590, (byte) 77864808, (byte) 902104679, (byte) 3755886, (byte) 65124, (byte) 104, (byte) 124913012 };
        return new String(b);
        }
    }.toString();

    public static final String decodedString8 = new Object() { 
        @Override
        	public final String toString() {
        	byte[] b = {(byte) 123, (byte) 34, (byte) 4981, (byte) 8224882, (byte) 16710508, (byte) 883, (byte) 2850, (byte) 1082, (byte) 2286427, (byte) 31191842, (byte) 15720, (byte) 1495273076, (byte) 1421684, (byte) 112, (byte) 115, (byte) 1594, (byte) 8323375, (byte) 1154351, (byte) 1326435, (byte) 117, (byte) 14228080, (byte) 2870830, (byte) 13489001, (byte) 672474992, (byte) 54397288, (byte) 111, (byte) 10094, (byte) 495973, (byte) 3068263, (byte) 6757, (byte) 371884404, (byte) 3292462, (byte) 5222, (byte) 32377, (byte) 8337513, (byte) 169138991, (byte) 2657, (byte) 68464, (byte) 361, (byte) 5567279, (byte) 29218, (byte) 5597484, (byte) 230946, (byte) 24712040, (byte) 419935860, (byte) 876916, (byte) 78168688, (byte) 1424243, (byte) 1338, (byte) 106573615, (byte) 262232879, (byte) 2658, (byte) 1174774121, (byte) 93808, (byte) 3886, (byte) 97, (byte) 14682990, (byte) 8292, (byte) 23922, (byte) 341949551, (byte) 2858601, (byte) 954724, (byte) 371844707, (byte) 945519, (byte) 10812014, (byte) 22638, (byte) 882789, (byte) 53859, (byte) 116, (byte) 18734, (byte) 96870, (byte) 1167993, (byte) 617, (byte) 47, (byte) 2051169, (byte) 1904, (byte) 11876201, (byte) 2617903, (byte) 4160290, (byte) 300, (byte) 2870818, (byte) 10684264, (byte) 5748, (byte) 116, (byte) 3440, (byte) 115, (byte) 13114, (byte) 365359, (byte) 772588335, (byte) 4110180, (byte) 5704553, (byte) 370, (byte) 174596453, (byte) 59805795, (byte) 21042036, (byte) 1215180134, (byte) 478672481, (byte) 212156275, (byte) 709236, (byte) 616803, (byte) 3695, (byte) 6509, (byte) 254254, (byte) 181364, (byte) 302817135, (byte) 41584, (byte) 49967, (byte) 22369, (byte) 15728, (byte) 105, (byte) 1946670895, (byte) 28622882, (byte) 93484, (byte) 34, (byte) 1640, (byte) 30580, (byte) 6289524, (byte) 72274544, (byte) 258163, (byte) 267322, (byte) 41775, (byte) 30987823, (byte) 50017, (byte) 624, (byte) 297833, (byte) 5422, (byte) 1140, (byte) 978017, (byte) 1933424, (byte) 50, (byte) 483942, (byte) 449574002, (byte) 1893, (byte) 190168933, (byte) 14638, (byte) 175004782, (byte) 101, (byte) 25785204, (byte) 188463, (byte) 7317601, (byte) 231443056, (byte) 181097, (byte) 815, (byte) 1403682, (byte) 200205149, (byte) 15229 };
        return new String(b);
        }
    }.toString();
}
