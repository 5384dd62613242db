#!/usr/bin/env python3
# Placeholder images for the replacement server (stubs/server): small solid-colour PNGs that stand
# in for the offer icons, banners and pictures the real backend links to. The seed data
# (seed.json) points at them as http://127.0.0.1:8089/images/<name>.png.
# Run from anywhere: python3 stubs/server/make_images.py
import os
import struct
import zlib

HERE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "images")

# name: (width, height, rgb)
IMAGES = {
    "offer_quickquiz": (96, 96, (0xE5, 0x39, 0x35)),
    "offer_dailynews": (96, 96, (0x1E, 0x88, 0xE5)),
    "offer_shopsmart": (96, 96, (0x43, 0xA0, 0x47)),
    "offer_musicbox": (96, 96, (0x8E, 0x24, 0xAA)),
    "offer_travelmate": (96, 96, (0xFB, 0x8C, 0x00)),
    "rec_photoframe": (96, 96, (0x00, 0x89, 0x7B)),
    "rec_recipebook": (96, 96, (0x6D, 0x4C, 0x41)),
    "rec_cricketlive": (96, 96, (0x39, 0x49, 0xAB)),
    "sub_songs": (96, 96, (0xD8, 0x1B, 0x60)),
    "sub_jokes": (96, 96, (0xC0, 0xCA, 0x33)),
    "sub_news": (96, 96, (0x54, 0x6E, 0x7A)),
    "shop_fashion": (96, 96, (0xF4, 0x51, 0x1E)),
    "shop_gadgets": (96, 96, (0x03, 0x9B, 0xE5)),
    "shop_grocery": (96, 96, (0x7C, 0xB3, 0x42)),
    "story_quickquiz": (96, 96, (0xEF, 0x53, 0x50)),
    "story_dailynews": (96, 96, (0x42, 0xA5, 0xF5)),
    "push_offer": (256, 128, (0xFF, 0xB3, 0x00)),
    "banner_1": (720, 240, (0x28, 0x35, 0x93)),
    "banner_2": (720, 240, (0xAD, 0x14, 0x57)),
    "refer_earn": (720, 200, (0x00, 0x69, 0x5C)),
    "contest_banner": (720, 240, (0xF5, 0x7F, 0x17)),
    "contest_image": (720, 480, (0x4E, 0x34, 0x2E)),
}


def png(width, height, rgb):
    row = b"\x00" + bytes(rgb) * width
    raw = row * height

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def main():
    os.makedirs(HERE, exist_ok=True)
    for name, (w, h, rgb) in sorted(IMAGES.items()):
        with open(os.path.join(HERE, name + ".png"), "wb") as out:
            out.write(png(w, h, rgb))


if __name__ == "__main__":
    main()
