{"id":"b1","key":"k-b1","image":"{base}banner1.png","link":"http://shop.example/b1","two":"نصب برنامه"}
{"id":"b2","key":"k-b2","image":"{base}banner2.png","link":"http://shop.example/b2"}
